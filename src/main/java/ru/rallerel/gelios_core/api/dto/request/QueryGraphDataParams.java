package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.rallerel.gelios_core.api.ApiModule;

/**
 * Parameters of get_graph: sensor ids (answered under "s-&lt;id&gt;") and message fields
 * (answered under "f-&lt;field&gt;") of a unit for the period, in seconds.
 */
public class QueryGraphDataParams
{
	@SerializedName("id_unit")
	private long unitId;
	@SerializedName("from")
	private long from;
	@SerializedName("to")
	private long to;
	@SerializedName("sensors")
	private List<String> sensors;
	@SerializedName("fields")
	private List<String> fields;

	public QueryGraphDataParams(long unitId, long from, long to, List<String> sensors, List<String> fields)
	{
		this.unitId = unitId;
		this.from = from;
		this.to = to;
		this.sensors = sensors;
		this.fields = fields;
	}

	@Override
	public String toString()
	{
		return ApiModule.getInstance().getGson().toJson(this, QueryGraphDataParams.class);
	}
}
