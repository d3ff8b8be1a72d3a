// Stand-in for a section (panel) in the result: a container of result objects at a group level.
package jet.datastream;

public class DSSection extends DSContainer {
    public DSSection(int objectType, DSTemplatible template) {
        super(objectType, template);
    }

    /**
     * The section's group level. The report as a whole is the root group, at 0, and its groups
     * follow from 1 inward; a group header (515) or footer (518) has the level of its group, a
     * detail section (519) is one level deeper than the group whose records it shows.
     */
    public int groupLevel;
}
