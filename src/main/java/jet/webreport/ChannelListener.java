package jet.webreport;

/**
 * Listens to a report channel. The portal hands it in through ReportChannel.registerListener.
 */
public interface ChannelListener {
}
