package unnamed;

/**
 * 九个参数的函数接口
 */
public interface NineArgFunction<T1, T2, T3, T4, T5, T6, T7, T8, T9, R> extends BaseCallback {
    /**
     * 根据九个参数返回结果
     *
     * @param v1  t1值
     * @param v2  t2值
     * @param v3  t3值
     * @param v4  t4值
     * @param v5  t5值
     * @param v6  t6值
     * @param v7  t7值
     * @param v18 t8值
     * @param v9  t9值
     */
    R apply(T1 v1, T2 v2, T3 v3, T4 v4, T5 v5, T6 v6, T7 v7, T8 v18, T9 v9);
}
