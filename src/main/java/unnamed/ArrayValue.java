package unnamed;

/**
 * A script array of any number of dimensions, stored flat in row-major order.
 */
public final class ArrayValue
{
    private final int[] dims;

    private final Object[] values;

    public ArrayValue(int[] dims)
    {
        this.dims = dims;
        int size = 1;
        for (int i = 0; i < dims.length; i++)
        {
            // An empty dims array gives one slot, and any zero dimension gives none.
            size *= dims[i];
        }
        values = new Object[size];
    }

    public final void set(int[] indexes, Object value)
    {
        int offset = 0;
        for (int i = 0; i < dims.length; i++)
        {
            // Row-major offset. For dims {2,3}, indexes {1,2} give 1*3+2 = 5. Each index must be
            // below the size of its own dimension.
            offset = offset * dims[i] + indexes[i];
        }
        values[offset] = value;
    }
}
