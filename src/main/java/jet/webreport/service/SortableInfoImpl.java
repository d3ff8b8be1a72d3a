package jet.webreport.service;

/**
 * A component that can be sorted: its name, its columns (FieldName) and its sort expressions
 * (Expression), held as FilterableInfoImpl holds a component's filters.
 */
public class SortableInfoImpl extends FilterableInfoImpl {
	private static final long serialVersionUID = 1L;

	public SortableInfoImpl(String name) {
		super(name);
	}
}
