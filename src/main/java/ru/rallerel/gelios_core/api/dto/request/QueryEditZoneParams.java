package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.rallerel.gelios_core.api.ApiModule;

//NomCouplingBetweenObjectsCheck_ *
/**
 * Класс предназначенный для хранения и сериализации<br/>
 * пар ключ/значение,<br/>
 * которые нужно будет отослать на сервер при редактировании зоны.<br/>
 * Сериализация осуществляется библиотекой {@linkplain com.google.gson}.
 *
 */
public class QueryEditZoneParams
{
	/*
	 * [POST]
	
	Изменить зону
	
	Доступные методы:
	Admin, User
	
	Формат ответа: JSON
	
	Параметры:
	id_geozone = Id зоны (integer)
	id_groups = новые группы (integer array) (не обязательное)
	name = новое название зоны (не обязательное)
	coords = новые координаты зоны (не обязательное)
	radius = радиус окружности(метры) (не обязательное, только для окружностей)
	description = описание зоны(не обязательное)
	
	
	Возвращаемые поля:
	errorText = в массиве errorText вернется информация об ошибке
	 */
	/**
	 * Id зоны
	 */
	@SerializedName("id_geozone")
	private Long id;
	/**
	 * Новые группы (integer array) (не обязательное)
	 */
	@SerializedName("geozone_group_ids")
	private List<Long> groupsId = null;
	/**
	 * Новое название зоны (не обязательное)
	 */
	@SerializedName("name")
	private String name;
	/**
	 * Описание зоны(не обязательное)
	 */
	@SerializedName("description")
	private String description;
	/**
	 * Новые координаты зоны (не обязательное)
	 */
	@SerializedName("coords")
	private String points;
	/**
	 * Only meters! not 0.0..1.0
	 */
	@SerializedName("radius")
	private Float radius;
	
	/**
	 * Конструктор для изменения данных зоны
	 * @param id
	 * @param name
	 * @param description
	 * @param points
	 * @param groupsId
	 */
	//nom: - Coupling Between Objects
	public QueryEditZoneParams(Long id,
							   String name,
							   String description,
							   String points,
							   List<Long> groupsId)
	{
		// Polygon form: radius stays null.
		this(id, name, description, points, groupsId,null);
	}
	/**
	 * Конструктор для изменения КРУГА зоны
	 * @param id
	 * @param name
	 * @param description
	 * @param points
	 * @param groupsId
	 * @param radius
	 */
	//nom: - Coupling Between Objects
	public QueryEditZoneParams(Long id,
							   String name,
							   String description,
							   String points,
							   List<Long> groupsId,
							   Float radius)
	{
		// id is a Long and may be null. Nothing here checks it.
		super();
		
		this.id = id;
		// Unlike the add requests, an empty list is kept, so it goes out as [] under
		// geozone_group_ids. That key differs from the id_group key used when adding.
		this.groupsId = groupsId;
		this.name = name;
		this.description = description;
		this.points = points;
		this.radius = radius;
	}
	/**
	 * 
	 * @param id - Id зоны
	 */
	public QueryEditZoneParams(Long id)
	{
		// Only id_geozone is set and every other field is null.
		this(id, null, null, null, null, null);
	}
	@Override
	public String toString()
	{
		return ApiModule.getInstance().getGson().toJson(this, QueryEditZoneParams.class);
	}
	
}
