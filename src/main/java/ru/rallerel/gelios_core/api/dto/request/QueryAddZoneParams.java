package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.rallerel.gelios_core.api.ApiModule;

//NomCouplingBetweenObjectsCheck_ *
/**
 * Класс предназначенный для хранения и сериализации<br/>
 * пар ключ/значение,<br/>
 * которые нужно будет отослать на сервер при добавлении зоны.<br/>
 * Сериализация осуществляется библиотекой {@linkplain com.google.gson}.
 *
 */
public class QueryAddZoneParams
{
	/*
	 * [POST]
	
	Добавить зону
	
	Доступные методы:
	Admin, User
	
	Тип запроса:
	POST
	
	Формат ответа: JSON
	
	Параметры:
	
	id_group = id групп (не обязательное)
	name = название зоны
	type_zone = тип зоны (0 - полигон, 1 - окружность)
	coords = координаты зоны(формат [[lat, lon],[lat, lon],...]; для окружности первый набор lat lон это центр окружности)
	radius = радиус окружности(метры) (не обязательное, только для окружностей)
	description = описание зоны(не обязательное)
	
	
	Возвращаемые поля:
	errorText = в массиве errorText вернется информация об ошибке
	
	
	
	 */
	@SerializedName("id_group")
	private List<Long> groupsId = null;
	@SerializedName("name")
	private String name;
	@SerializedName("description")
	private String description;
	@SerializedName("coords")
	private String points;
	/**
	 * Only meters! not 0.0..1.0
	 */
	@SerializedName("radius")
	private Float radius;
	/**
	 * 
	 * @param name - Имя зоны
	 * @param description - Описание зоны
	 * @param points - Полигон зоны в виде строки:<br/>
	 * [[20, 20],[20, 50],[50, 50],[50, 20],[20, 20]]
	 * @param groupsId - [необязательно]ID группы
	 */
	public QueryAddZoneParams(String name,
										String description,
										String points,
										List<Long> groupsId)
	{
		// Polygon form: radius stays null. Unlike the groups-only class, both overloads here take
		// name, description and points in the same order.
		this(name, description, points, groupsId,null);
	}
	
	//nom: - Coupling Between Objects
	/**
	 * 
	 * @param name - Имя зоны
	 * @param description - Описание зоны
	 * @param points - Полигон зоны в виде строки:<br/>
	 * [[20, 20],[20, 50],[50, 50],[50, 20],[20, 20]]
	 * @param groupsId - [необязательно]ID группы
	 * @param radius - [необязательно]радиус кружной зоны, <b>только для метров</b>
	 * чтобы удалить радиус - установить в <b>0</b>
	 */
	public QueryAddZoneParams(String name,
										String description,
										String points,
										List<Long> groupsId,
										Float radius)
	{
		super();
		
		// An empty group list becomes null, so it is handled like no group instead of being sent
		// as []. Example: an empty list gives groupsId null, while [3, 7] is kept as the same
		// list. Later changes by the caller show up in the JSON.
		this.groupsId = groupsId == null || groupsId.size()<=0?null:groupsId;
		this.name = name;
		this.description = description;
		this.points = points;
		this.radius = radius;
	}
	/**
	 * The JSON body comes from the ApiModule Gson, with id_group as an array.
	 */
	@Override
	public String toString()
	{
		return ApiModule.getInstance().getGson().toJson(this, QueryAddZoneParams.class);
	}
	
}
