/*
 * toString renders the request JSON with ApiModule's shared Gson: group 3 gives {"id_group":3},
 * and because the id is a primitive long it is always sent.
 */
package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

/**
 * Parameters of get_units: the group whose units are listed.
 */
public class QueryUnitsParams
{
	@SerializedName("id_group")
	private long groupId;

	public QueryUnitsParams(long groupId)
	{
		this.groupId = groupId;
	}

	@Override
	public String toString()
	{
		return ApiModule.getInstance().getGson().toJson(this, QueryUnitsParams.class);
	}
}
