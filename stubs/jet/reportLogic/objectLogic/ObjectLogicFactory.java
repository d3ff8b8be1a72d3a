// Stand-in for the report engine's factory of object logics.
package jet.reportLogic.objectLogic;

public class ObjectLogicFactory {
    private static final CrosstabLogic CROSSTAB_LOGIC = new CrosstabLogic();

    public static CrosstabLogic getCrosstabLogic() {
        return CROSSTAB_LOGIC;
    }
}
