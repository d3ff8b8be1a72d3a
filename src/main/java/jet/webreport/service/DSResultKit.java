package jet.webreport.service;

import jet.datastream.DSSection;

/**
 * Tells how a section of a result page stands to the groups of its report. The report as a whole
 * is the root group, at level 0; its groups follow from level 1 inward. A group header (515) or
 * footer (518) has the level of its group; a detail section (519) is one level deeper than the
 * group whose records it shows.
 */
public class DSResultKit {
	private static final int GROUP_HEADER = 515;
	private static final int GROUP_FOOTER = 518;
	private static final int DETAIL = 519;

	/**
	 * Whether the section belongs to a group: it is a group header, group footer or detail section
	 * whose group level is known. False for null and for other sections (page headers and the like).
	 */
	public static boolean hasGroup(DSSection section) {
		return groupLevel(section) >= 0;
	}

	/**
	 * Whether the group the section belongs to is the root group, the report as a whole. False for
	 * a section that belongs to no group.
	 */
	public static boolean isRootGroup(DSSection section) {
		return groupLevel(section) == 0;
	}

	/**
	 * The level of the group the section belongs to; -1 when it belongs to none.
	 */
	private static int groupLevel(DSSection section) {
		if (section == null)
			return -1;
		switch (section.getObjectType()) {
		case GROUP_HEADER:
		case GROUP_FOOTER:
			return section.groupLevel;
		case DETAIL:
			return section.groupLevel - 1;
		default:
			return -1;
		}
	}
}
