package jet.webreport;

/**
 * The resources of a report channel: owner, times, and whether it has expired.
 */
public interface ReportChannelInfo {
	String getChannelID();

	long getCreatedTime();

	long getLastAccessTime();

	String getOwner();

	boolean isExpired();
}
