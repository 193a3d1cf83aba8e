package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

/**
 * Класс предназначенный для хранения и сериализации<br/>
 * пар ключ/значение,<br/>
 * которые нужно будет отослать на сервер при запросе данных<br/>
 * оценки качества вождения.<br/>
 * Сериализация осуществляется библиотекой {@linkplain com.google.gson}.
 *
 */
public class QueryDriverQualityParams
{
	/*
	[GET]
	
	Получить данные оценки качества вождения
	
	Параметры:
	id_unit= идентификатор объекта
	from = начало, таймштамп
	to = конец, таймштамп
	max_speed = максимально разрешенная скорость (используется для определения превышения скорости)
	
	Возвращаемые поля:
	id_unit= идентификатор объекта
	from = начало, таймштамп
	to = конец, таймштамп
	max_speed = максимально разрешенная скорость (используется для определения превышения скорости)
	errorText = в массиве errorText вернется информация об ошибке
	points = точка сообщения
	total - общее кол-во баллов
	
	
	 */
	/**
	 * Идентификатор объекта
	 */
	@SerializedName("id_unit")
	private long unitId;
	/**
	 * начало, таймштамп
	 */
	@SerializedName("from")
	private long from;
	/**
	 * конец, таймштамп
	 */
	@SerializedName("to")
	private long to;
	/**
	 * максимально разрешенная скорость<br/> 
	 * (используется для определения превышения скорости)
	 */
	@SerializedName("max_speed")
	private String maxSpeed;
	//NOM: CouplingBetweenObject
	public QueryDriverQualityParams(long unitId, long from, long to, int maxSpeed)
	{
		// from and to go through unchanged. Nothing here checks that from comes before to.
		super();
		this.unitId = unitId;
		this.from = from;
		this.to = to;
		// max_speed goes out as a JSON string, not a number. Example: maxSpeed 90 becomes
		// "max_speed":"90". Keep this conversion if the parameter type changes.
		this.maxSpeed=String.valueOf(maxSpeed);
	}
	@Override
	public String toString()
	{
		return ApiModule.getInstance().getGson().toJson(this, QueryDriverQualityParams.class);
	}
}
