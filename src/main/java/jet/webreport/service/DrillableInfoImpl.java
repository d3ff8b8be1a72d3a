package jet.webreport.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A component that can drill: its name and the dimensions it can drill to.
 */
public class DrillableInfoImpl implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private List drillToDimensions = new ArrayList();

	public DrillableInfoImpl(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List getDrillToDimensions() {
		return drillToDimensions;
	}

	public void setDrillToDimensions(List drillToDimensions) {
		this.drillToDimensions = drillToDimensions;
	}
}
