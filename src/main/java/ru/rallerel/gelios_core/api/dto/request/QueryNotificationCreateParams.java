package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.rallerel.gelios_core.api.ApiModule;

/**
 * 
 * Класс предназначенный для хранения и сериализации<br/>
 * пар ключ/значение,<br/>
 * которые будут отосланы на сервер при создании или обновлении<br/>
 * события события.<br/>
 * Сериализация осуществляется библиотекой {@linkplain com.google.gson}.
 */
public class QueryNotificationCreateParams 
{
	/*[POST]
	Создание или редактирование уведомления
	
	Параметры
	
	notif_id = id уведомления 
	name_notification = имя уведомления 
	text_notification = текст уведомления
	id_groups = массив id групп (не обязательное, если указано id_units)
	id_units = массив id объектов (не обязательное, если указано id_groups)
	notif_type = тип событий (из списка типов)
	action_type = действие 
	id_geozone = id зоны (обязательно для событий зон)
	for_mobile = событие для уведомления в мобильном приложении (по умолчанию = 1, не обязательное)
	 * */
	
	@SerializedName("notif_id")
	private Long notifId;
	@SerializedName("name_notification")
	private String name;
	@SerializedName("text_notification")
	private String text;
	@SerializedName("id_groups")
	private List<Long> groupsIds;
	@SerializedName("id_units")
	private List<Long> unitsIds;
	@SerializedName("notif_type")
	private int[] typeOfEvent;
	@SerializedName("action_type")
	private Integer action;
	@SerializedName("id_geozone")
	private Long geozoneId;
	/**
	 * for_mobile is always 1, and neither factory changes it.
	 */
	@SerializedName("for_mobile")
	private int forMobile=1;
	
	
	/**
	 * The constructor is private, so requests come only from the two factories. notifId is null
	 * for a new notification and set for an edit.
	 */
	private QueryNotificationCreateParams()
	{
		super();		
	}
	
	
	public static  QueryNotificationCreateParams createNewRequest(String name,
											int action,
											long geozoneId,
											String text,
										    int[] typeOfEvent,
										    List<Long> unitsIds,
										    List<Long> groupsIds)
	{
		QueryNotificationCreateParams r = new QueryNotificationCreateParams();
		r.name = name; r.text = text;
		// In a new request geozoneId and action are primitives, so id_geozone and action_type are
		// always sent, 0 included, even for events without a zone.
		r.geozoneId = geozoneId;
		r.action = action;
		r.typeOfEvent = typeOfEvent;
		// Empty lists become null, so the lists count as absent rather than [].
		r.unitsIds=unitsIds == null || unitsIds.isEmpty()?null:unitsIds;
		r.groupsIds=groupsIds == null || groupsIds.isEmpty()?null:groupsIds;
		return r;
	}
	
	public static  QueryNotificationCreateParams createEditRequest(long notifId,
			String name,
			Integer action,
			Long geozoneId,
			String text,
		    int[] typeOfEvent,
		    List<Long> unitsIds,
		    List<Long> groupsIds)
	{
		QueryNotificationCreateParams r = new QueryNotificationCreateParams();
		// In the edit form, action and geozoneId may be null so they are left unset.
		r.notifId = notifId;
		r.name = name; r.text = text;
		r.geozoneId = geozoneId;
		r.action = action;
		r.typeOfEvent = typeOfEvent;
		r.unitsIds=unitsIds == null || unitsIds.isEmpty()?null:unitsIds;
		r.groupsIds=groupsIds == null || groupsIds.isEmpty()?null:groupsIds;
		return r;
	}


	@Override
	public String toString()
	{
		return ApiModule.getInstance().getGson().toJson(this, QueryNotificationCreateParams.class);
	}	
}
