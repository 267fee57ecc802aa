package unnamed;

/**
 * The source an EntryProvider reads its entries from.
 */
public interface DataSource {
}
