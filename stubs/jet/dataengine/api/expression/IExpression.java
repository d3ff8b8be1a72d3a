// Stand-in for the data engine's expression on a column: column name, operator and values.
package jet.dataengine.api.expression;

public class IExpression {
    private final String columnName;
    private final String operator;
    private final Object[] values;

    public IExpression(String columnName, String operator, Object[] values) {
        this.columnName = columnName;
        this.operator = operator;
        this.values = values;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getOperator() {
        return operator;
    }

    public Object[] getValues() {
        return values;
    }
}
