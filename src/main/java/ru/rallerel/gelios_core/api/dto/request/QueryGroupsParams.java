package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.rallerel.gelios_core.api.ApiModule;

/**
 * Класс предназначенный для хранения и сериализации<br/>
 * пар ключ/значение,<br/>
 * которые нужно будет отослать на сервер при получении списка групп<br/>
 * Сериализация осуществляется библиотекой {@linkplain com.google.gson}.
 *
 */
public class QueryGroupsParams
{
	/*
	[POST]
	
	Получить список групп объектов
	@param onlyIds - только ID
	
	Возвращаемые поля:
	errorText = в массиве errorText вернется информация об ошибке 
	groups = массив с данными о группах
	id = id группы
	name = имя группы
	units = массив с id объектов(если only_ids параметр передан)
	units = массив с данными об объектах(см.список объектов в ответе) (если передан параметр without_group)
	
	Параметры:
	only_ids = вернуть только ID (не обязательное)
	without_group = вывод данных об объектах, не состоящих в группе (не обязательное)
 
	 */
	
	@SerializedName("without_group")
	int withoutGroup = 1;
	/**
	 * without_group is always 1 and only_ids starts at 0. No constructor sets withoutGroup.
	 */
	@SerializedName("only_ids")
	int onlyIds = 0;
	@SerializedName("units_groups_ids")
	List<Long> groupId;
	public QueryGroupsParams(List<Long> groupId)
	{
		super();
		this.groupId = groupId;
	}
	/**
	 * This form leaves groupId null, and the list form leaves only_ids at 0. true becomes 1.
	 */
	public QueryGroupsParams(boolean onlyIds)
	{
		super();
		this.onlyIds = onlyIds?1:0;
	}
	@Override
	public String toString()
	{
		return ApiModule.getInstance().getGson().toJson(this, QueryGroupsParams.class);
	}
}
