package ru.rallerel.gelios_core.api.dto.request;

import ru.rallerel.gelios_core.api.ApiModule;

/**
 * Parameters of get_geozones_groups: none, the groups of the logged-in user are sent.
 */
public class QueryZoneGroupsParams
{
	public QueryZoneGroupsParams()
	{
	}

	@Override
	public String toString()
	{
		return ApiModule.getInstance().getGson().toJson(this, QueryZoneGroupsParams.class);
	}
}
