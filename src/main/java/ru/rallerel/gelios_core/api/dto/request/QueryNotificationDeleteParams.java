/*
 * Its toString is the JSON body of the request, built by ApiModule's shared Gson: an id of 7 gives
 * {"notif_id":7}.
 */
package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

/**
 * Parameters of delete_notification: the id of the notification setting.
 */
public class QueryNotificationDeleteParams
{
	@SerializedName("notif_id")
	private long notifId;

	public QueryNotificationDeleteParams(long notifId)
	{
		this.notifId = notifId;
	}

	@Override
	public String toString()
	{
		return ApiModule.getInstance().getGson().toJson(this, QueryNotificationDeleteParams.class);
	}
}
