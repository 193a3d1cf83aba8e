package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

//NomCouplingBetweenObjectsCheck_ *
/**
 * Класс предназначенный для хранения и сериализации<br/>
 * пар ключ/значение,<br/>
 * которые нужно будет отослать на сервер при добавлении зоны.<br/>
 * Сериализация осуществляется библиотекой {@linkplain com.google.gson}.
 *
 */
public class QueryAddZoneOnlyGroupsParams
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
	private Long groupId = null;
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
	 * @param points - Полигон зоны в виде строки:<br/>
	 * [[20, 20],[20, 50],[50, 50],[50, 20],[20, 20]]
	 * @param description - Описание зоны
	 * @param groupId - [необязательно]ID группы
	 */
	public QueryAddZoneOnlyGroupsParams(String name,
										String points,
										String description,
										Long groupId)
	{
		// The arguments are reordered here. This overload takes points before description, and the
		// five-argument one takes description before points. Both are Strings, so a swap still
		// compiles. radius stays null for polygon zones.
		this(name, description, points, groupId,null);
	}
	
	//nom: - Coupling Between Objects
	/**
	 * 
	 * @param name - Имя зоны
	 * @param description - Описание зоны
	 * @param points - Полигон зоны в виде строки:<br/>
	 * [[20, 20],[20, 50],[50, 50],[50, 20],[20, 20]]
	 * @param groupId - [необязательно]ID группы
	 * @param radius - [необязательно]радиус кружной зоны, <b>только для метров</b>
	 * чтобы удалить радиус - установить в <b>0</b>
	 */
	public QueryAddZoneOnlyGroupsParams(String name,
										String description,
										String points,
										Long groupId,
										Float radius)
	{
		super();
		
		this.groupId = groupId;
		this.name = name;
		this.description = description;
		this.points = points;
		// radius is in meters, not a 0..1 fraction, and 0 clears it. groupId is kept as given and
		// is null when there is no group.
		this.radius = radius;
	}
	/**
	 * The JSON body comes from the ApiModule Gson, with id_group as a single number, not an array.
	 */
	@Override
	public String toString()
	{
		return ApiModule.getInstance().getGson().toJson(this, QueryAddZoneOnlyGroupsParams.class);
	}
}
