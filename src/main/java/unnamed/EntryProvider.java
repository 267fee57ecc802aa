package unnamed;

/**
 * Supplies entries by index from a data source.
 */
public interface EntryProvider {
    /**
     * 根据索引获取条目
     * @param entryIndex 条目索引
     * @param source 数据源
     * @return 条目实例
     */
    FunctionInfo getEntry(int entryIndex, DataSource source);
}
