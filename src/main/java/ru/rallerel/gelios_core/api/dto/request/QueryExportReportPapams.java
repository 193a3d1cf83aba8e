package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

/**
 * Класс предназначенный для хранения и сериализации<br/>
 * пар ключ/значение,<br/>
 * которые нужно будет отослать на сервер при получении<br/>
 * списка доступных статистических отчётов по данным<br/>
 * Сериализация осуществляется библиотекой {@linkplain com.google.gson}.
 *
 */
public class QueryExportReportPapams
{
	/*
	[POST]
	
	
	Получить отчёт в формате HTML или CSV
	
	Параметры:
	id_unit = идентификатор объекта
	from = начало, таймштамп
	to = конец, таймштамп
	language = язык локализации (ru - русский, en - английский)
	id_report = идентификатор отчёта (id поля из таблицы отчётов)
	report_type = тип отчёта
	export_type = формат экспорта (csv, html, xls)
	id_geozones = идентификатор зон (для отчётов в которых необходимо указывать зоны) (array: [1,2,3,4...]
	
	Возвращаемые значения:
	errorText = в массиве errorText вернется информация об ошибке
	url = ссылка на скачивание отчёта
	report = отчёт
	text = сообщение
	
	 */
	
	
	@SerializedName("id_unit")
	private long unitId;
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
	@SerializedName("id_geozones")
	private Long[] geozoneId;
	
	//nom: CouplingBetweenObject
	public QueryExportReportPapams(long unitId, 
								   long from, 
								   long to, 
								   String lang, 
								   String reportId,
								   Long[] geozoneId, 
								   String reportFormat)
	{
		// In the argument list geozoneId comes before reportFormat, while export_type comes first
		// in the JSON.
		super();
		this.unitId = unitId;
		this.from = from;
		this.to = to;
		this.lang = lang;
		this.reportId = reportId;
		this.reportType = reportId;
		this.reportFormat = reportFormat;
		// The array is stored, not copied, so the caller's later changes appear in the JSON. null
		// means no id_geozones for reports without zones.
		this.geozoneId = geozoneId;
	}
	@Override
	public String toString()
	{
		return ApiModule.getInstance().getGson().toJson(this, QueryExportReportPapams.class);
	}
}
