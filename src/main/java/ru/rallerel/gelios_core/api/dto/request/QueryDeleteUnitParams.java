package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

/**
 * Parameters of delete_unit: the id of the unit to delete.
 */
public class QueryDeleteUnitParams
{
	@SerializedName("id_unit")
	private long unitId;

	public QueryDeleteUnitParams(long unitId)
	{
		this.unitId = unitId;
	}

	@Override
	public String toString()
	{
		return ApiModule.getInstance().getGson().toJson(this, QueryDeleteUnitParams.class);
	}
}
