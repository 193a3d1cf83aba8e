package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

public class QuerySendCommandParams
{

	/*
	[POST]
	@param unitId - ID устройства
	@param type 	неизвестно что это
	@param text 	текст команды
	Выполнить команду
	
	Параметры:
	id_unit = идентификатор устройства 
	type = тип команды 
	cmd = текст команды
	verbose = вывести id отправленной команды (passcode = 1)
	 
	

	 */
	
	@SerializedName("id_unit")
	private long unitId;
	@SerializedName("type")
	private String type;
	@SerializedName("cmd")
	private String text;
	/**
	 * verbose is always 1, so the reply includes the id of the sent command.
	 */
	@SerializedName("verbose")
	private byte returnId=1;
	
	
	
	public QuerySendCommandParams(long unitId, String type, String text)
	{
		this.unitId = unitId;
		this.type = type;
		this.text = text;
	}
	public QuerySendCommandParams(long unitId, String text)
	{
		// The command type defaults to "tcp".
		this(unitId, "tcp", text);
	}
	@Override
	public String toString()
	{
		return ApiModule.getInstance().getGson().toJson(this, QuerySendCommandParams.class);
	}
	
}
