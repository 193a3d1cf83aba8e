package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

/**
 * Parameters of get_stats_notifications: the period of the notification history, in seconds.
 */
public class QueryNotificationsParams
{
	@SerializedName("from")
	private long from;
	@SerializedName("to")
	private long to;

	public QueryNotificationsParams(long from, long to)
	{
		this.from = from;
		this.to = to;
	}

	@Override
	public String toString()
	{
		return ApiModule.getInstance().getGson().toJson(this, QueryNotificationsParams.class);
	}
}
