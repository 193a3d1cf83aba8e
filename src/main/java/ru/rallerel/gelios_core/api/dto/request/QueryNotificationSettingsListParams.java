package ru.rallerel.gelios_core.api.dto.request;

import ru.rallerel.gelios_core.api.ApiModule;

/**
 * Parameters of get_list_notification: none, the list of the logged-in user is sent.
 */
public class QueryNotificationSettingsListParams
{
	public QueryNotificationSettingsListParams()
	{
	}

	@Override
	public String toString()
	{
		return ApiModule.getInstance().getGson().toJson(this, QueryNotificationSettingsListParams.class);
	}
}
