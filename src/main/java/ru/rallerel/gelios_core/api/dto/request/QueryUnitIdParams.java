package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

/**
 * Parameters of the calls about one unit (get_unit_info, get_unit_icon, get_cmd_templates).
 */
public class QueryUnitIdParams
{
	@SerializedName("id_unit")
	private long unitId;

	public QueryUnitIdParams(long unitId)
	{
		this.unitId = unitId;
	}

	@Override
	public String toString()
	{
		return ApiModule.getInstance().getGson().toJson(this, QueryUnitIdParams.class);
	}
}
