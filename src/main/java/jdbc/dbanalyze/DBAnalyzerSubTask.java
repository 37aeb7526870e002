package jdbc.dbanalyze;

/**
 * One sub-task of the analyzer: whether its action may run, and whether a refused or failed action
 * blocks the process after the analysis.
 */
public class DBAnalyzerSubTask {
    private final String name;
    private final boolean action;
    private final boolean block;

    /**
     * Built from one settings line, in its field order. DBAnalyzerTaskDetails trims and parses
     * each field.
     */
    protected DBAnalyzerSubTask(final String name, final boolean action, final boolean block) {
        this.name = name;
        this.action = action;
        this.block = block;
    }

    public String getName() {
        return name;
    }

    public boolean isAction() {
        return action;
    }

    public boolean isBlock() {
        return block;
    }
}
