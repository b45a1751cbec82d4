/*
 * Callback receiving the tapped ShareChannelItem and its list position.
 */
package unnamed;

/**
 * 分享渠道列表的条目点击
 */
public interface AdapterItemClickListener {

    void onItemClick(ShareChannelItem item, int position);
}
