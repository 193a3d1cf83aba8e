/*
 * toString builds the JSON body with ApiModule's shared Gson. The constructor fills all eight
 * fields, and the same reportId goes out under both id_report and report_type.
 */
package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

/**
 * Parameters of export_report_group: a report over every unit of a group of units,
 * in the same form as QueryExportReportPapams.
 */
public class QueryExecGroupReportParams
{
	@SerializedName("id_group")
	private long groupId;
	@SerializedName("from")
	private long from;
	@SerializedName("to")
	private long to;
	@SerializedName("language")
	private String lang;
	@SerializedName("id_report")
	private String reportId;
	@SerializedName("report_type")
	private String reportType;
	@SerializedName("export_type")
	private String reportFormat;
	/**
	 * This boxed Long array is serialized as a JSON array of ids; a null array is left out by the
	 * default Gson.
	 */
	@SerializedName("id_geozones")
	private Long[] geozoneId;

	public QueryExecGroupReportParams(long groupId, long from, long to, String lang, String reportId, Long[] geozoneId, String reportFormat)
	{
		this.groupId = groupId;
		this.from = from;
		this.to = to;
		this.lang = lang;
		this.reportId = reportId;
		// The constructor takes no separate type, so report_type repeats the report id.
		this.reportType = reportId;
		this.reportFormat = reportFormat;
		this.geozoneId = geozoneId;
	}

	@Override
	public String toString()
	{
		return ApiModule.getInstance().getGson().toJson(this, QueryExecGroupReportParams.class);
	}
}
