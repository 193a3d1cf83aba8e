package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

public class QueryUnitMsgsParams
{
	/*
	[GET]
	@param id_unit - id устройства
	@param from = начало, таймштамп
	@param to = конец, таймштамп
	@param fields - поля?
	Получить список сообщений по устройству
	
	Возвращаемые поля:
	errorText = в массиве errorText вернется информация об ошибке
	time = время установки прошивки,
	serial = серийный номер,
	hardware = железный тип,
	status = текущее состояние
	 
	

	Параметры:

	id_unit= идентификатор устройства 
	from = начало, таймштамп
	to = конец, таймштамп
	fields = запрашиваемые поля?

	 */
	
	@SerializedName("id_unit")
	private long unitId;
	@SerializedName("from")
	private long from;
	@SerializedName("to")
	private long to;
	@SerializedName("fields")
	private String fields;
	
	
	

	public QueryUnitMsgsParams(long unitId, long from, long to)
	{
		// Default fields are a comma-separated list without spaces: lat, lon, time and speed.
		this(unitId, from, to, "lat,lon,time,speed");
	}
	public QueryUnitMsgsParams(long unitId, long from, long to, String fields)
	{
		this.unitId = unitId;
		this.from = from;
		this.to = to;
		// fields goes out exactly as given, with no check on its contents.
		this.fields = fields;
	}
	@Override
	public String toString()
	{
		return ApiModule.getInstance().getGson().toJson(this, QueryUnitMsgsParams.class);
	}

}
