package jet.webreport.service;

import java.util.Hashtable;

import jet.webreport.ReportChannel;

/**
 * The registry of open report channels by id. Each channel adds itself when opened and removes
 * itself when closed.
 */
public class ActiveReportServiceImpl {
	private static ActiveReportServiceImpl instance;
	private Hashtable channels = new Hashtable();

	public static synchronized ActiveReportServiceImpl getInstance() {
		if (instance == null)
			instance = new ActiveReportServiceImpl();
		return instance;
	}

	/**
	 * Drops the registry once no channel is left in it; the next getInstance makes a new one.
	 */
	public static synchronized void release() {
		if (instance != null && instance.channels.isEmpty())
			instance = null;
	}

	public void addReportChannel(ReportChannel channel) {
		channels.put(channel.getChannelID(), channel);
	}

	public void removeReportChannel(String channelID) {
		channels.remove(channelID);
	}

	/**
	 * Null when no open channel has the id.
	 */
	public ReportChannel getReportChannel(String channelID) {
		return (ReportChannel) channels.get(channelID);
	}
}
