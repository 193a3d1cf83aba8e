package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

/**
 * Класс предназначенный для хранения и сериализации<br/>
 * пар ключ/значение,<br/>
 * которые нужно будет отослать на сервер при добавлании устройства.<br/>
 * Сериализация осуществляется библиотекой {@linkplain com.google.gson}.
 *
 */
public class QueryAddUnitParams
{
	/*
	 * [POST]
	
	Добавить объект
	
	Параметры:
	hw_id = идентификатор устройства (не обязательное)
	name = имя устройства
	hw_type = тип устройства
	phone = телефон
	is_free = объект будет переведен в состояние свободная лицезия? (не обязательное, по умолчанию 1)
	
	Возвращаемые поля:
	errorText = в массиве errorText вернется информация об ошибке

	 */
	
	/**
	 * Идентификатор устройства (не обязательное)
	 */
	@SerializedName("hw_id")
	private String hwId;
	/**
	 * Имя устройства
	 */
	@SerializedName("name")
	private String name;
	/**
	 * Тип устройства
	 */
	@SerializedName("hw_type")
	private String hwType;
	/**
	 * Телефон объекта(для трекеров)
	 */
	@SerializedName("phone")
	private String phone;
	/**
	 * Объект будет переведен в состояние свободная лицезия? <br/>
	 * По умолчанию 1, при использовании <param>phone</param> - <b>null</b>, <br/>
	 * чтобы не посылать ложное <b>false</b>
	 */
	@SerializedName("is_free")
	private Integer isFree;
	
	//NOM: CouplingBetweenObject
	public QueryAddUnitParams(String hwId, String name, String hwType, boolean isFree)
	{
		this.name = name;
		this.hwId = hwId;
		this.hwType = hwType;
		// is_free is sent as an integer: true becomes 1 and false becomes 0.
		this.isFree = isFree?1:0;
	}
	
	//NOM: CouplingBetweenObject
	public QueryAddUnitParams(String hwId, String name, String hwType, String phone)
	{
		this.name = name;
		this.hwId = hwId;
		this.hwType = hwType;
		this.phone=phone;
	}
	
	//NOM: CouplingBetweenObject
	public QueryAddUnitParams(String hwId, String name, String hwType)
	{
		// Defaults to is_free 1.
		this(hwId, name, hwType, true);
	}
	
	
	@Override
	public String toString()
	{
		return ApiModule.getInstance().getGson().toJson(this, QueryAddUnitParams.class);
	}
}
