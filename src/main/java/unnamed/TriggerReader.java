package unnamed;

/**
 * Reads a map's description and its triggers from the map pack.
 */
public interface TriggerReader {
    /**
     * readTriggerInto also receives the View the map's triggers are added to.
     */
    FunctionInfo readTrigger(int id);

    FunctionInfo readTriggerInto(int id, View view);
}
