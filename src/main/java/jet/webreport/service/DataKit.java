package jet.webreport.service;

import java.text.Collator;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import com.jinfonet.util.JDLog;

import jet.report.JetRptObject;
import jet.reportset.DataSet;
import jet.rptservice.EngineService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.webreport.beans.FieldName;
import jet.webreport.beans.FieldValue;

/**
 * Reads the columns, values and drill dimensions of a component's data set from the engine.
 */
public class DataKit {
	/**
	 * The component's columns as FieldNames, by display name per sortType: 0 as the data set has
	 * them, 1 ascending, 2 descending. Empty when the component has no data set.
	 */
	public static List getFilterableColumns(EngineService ds, String rptsetId, String rptName, String key,
			String componentName, int sortType) {
		List columns = new ArrayList();
		DataSet dataSet = getDataSet(ds, rptsetId, rptName, key, componentName);
		if (dataSet == null)
			return columns;
		for (int i = 0; i < dataSet.getColumnNames().length; i++)
			columns.add(new FieldName(dataSet.getColumnNames()[i], dataSet.getColumnDisplayNames()[i]));
		if (sortType == 1 || sortType == 2) {
			Comparator byDisplayName = Comparator.comparing(f -> ((FieldName) f).getDisplayName(), Collator.getInstance());
			Collections.sort(columns, sortType == 1 ? byDisplayName : byDisplayName.reversed());
		}
		return columns;
	}

	/**
	 * The same columns as getFilterableColumns.
	 */
	public static List getSortableColumns(EngineService ds, String rptsetId, String rptName, String key,
			String componentName, int sortType) {
		return getFilterableColumns(ds, rptsetId, rptName, key, componentName, sortType);
	}

	/**
	 * The column's values as FieldValues with their text for the locale, from row beginRow (the
	 * first is 0), at most rowNum of them; with setDistinct a value that came before is skipped.
	 * The texts are Java strings; encoding is applied where they are written.
	 */
	public static List getColumnValues(EngineService ds, String rptsetId, String rptName, String key,
			String componentName, FieldName fieldName, Locale locale, String encoding, int beginRow, int rowNum,
			boolean setDistinct) {
		List values = new ArrayList();
		DataSet dataSet = getDataSet(ds, rptsetId, rptName, key, componentName);
		int column = dataSet == null ? -1 : dataSet.getColumnIndex(fieldName.getName());
		if (column < 0)
			return values;
		Set seen = new HashSet();
		List rows = dataSet.getRows();
		for (int i = Math.max(beginRow, 0); i < rows.size() && values.size() < rowNum; i++) {
			Object value = ((Object[]) rows.get(i))[column];
			if (!setDistinct || seen.add(value))
				values.add(new FieldValue(value, toText(value, locale)));
		}
		return values;
	}

	/**
	 * A value's text for the locale: numbers and dates in its format, null as "".
	 */
	static String toText(Object value, Locale locale) {
		if (value == null)
			return "";
		if (value instanceof Number)
			return NumberFormat.getInstance(locale).format(value);
		if (value instanceof Date)
			return DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format((Date) value);
		return value.toString();
	}

	/**
	 * Null for a null object or one that shows no data.
	 */
	public static DataSet getDataSetByJetRptObject(JetRptObject object) {
		return object == null ? null : object.getDataSet();
	}

	/**
	 * Whether the component's data set can become a business cube, which drilling needs.
	 */
	public static boolean convertToBC(EngineService ds, String rptsetId, String rptName, String key, String componentName) {
		DataSet dataSet = getDataSet(ds, rptsetId, rptName, key, componentName);
		return dataSet != null && dataSet.isBusinessCube();
	}

	/**
	 * The names of the dimensions the component can drill to.
	 */
	public static List getDrillToDimensions(EngineService ds, String rptsetId, String rptName, String key,
			String componentName, int ppType) {
		DataSet dataSet = getDataSet(ds, rptsetId, rptName, key, componentName);
		return dataSet == null ? new ArrayList() : new ArrayList(dataSet.getDrillToDimensions());
	}

	private static DataSet getDataSet(EngineService ds, String rptsetId, String rptName, String key, String componentName) {
		try {
			return getDataSetByJetRptObject(ds.getObjectByInstName(rptsetId, rptName, componentName, key));
		} catch (JRScheduleException e) {
			if (JDLog.isError(2))
				JDLog.error(2, e);
			return null;
		}
	}
}
