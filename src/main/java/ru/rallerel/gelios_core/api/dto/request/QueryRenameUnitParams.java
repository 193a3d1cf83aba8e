/*
 * toString yields the request JSON through ApiModule's Gson: renaming unit 12 to Truck gives
 * {"id_unit":12,"name":"Truck"}, and a null name is omitted.
 */
package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

/**
 * Parameters of update_unit: the unit and its new name.
 */
public class QueryRenameUnitParams
{
	@SerializedName("id_unit")
	private long unitId;
	@SerializedName("name")
	private String name;

	public QueryRenameUnitParams(long unitId, String name)
	{
		this.unitId = unitId;
		this.name = name;
	}

	@Override
	public String toString()
	{
		return ApiModule.getInstance().getGson().toJson(this, QueryRenameUnitParams.class);
	}
}
