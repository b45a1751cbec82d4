package unnamed;

/**
 * Chapter load states are compared as plain ints, so the values 0 to 4 must stay distinct.
 */
public interface ReaderStateConstants {
    /**
     * 阅读框加载章节数据-状态 ：未设置状态
     */
    int STATE_UNSET = 0;
    /**
     * 阅读框加载章节数据-状态 ：加载中
     */
    int STATE_LOADING = 1;
    /**
     * 阅读框加载章节数据-状态 ：成功
     */
    int STATE_SUCCESS = 2;
    /**
     * 阅读框加载章节数据-状态 ：失败
     */
    int STATE_FAILED = 3;
    /**
     * 阅读框加载章节数据-状态 ：空
     */
    int STATE_EMPTY = 4;
}
