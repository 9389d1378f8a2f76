package oracle.olap.app.olapmetadata;

/**
 * A level of a dimension, with the source expression of its members when it is known.
 */
public class DimensionLevel extends SubDimension {
    private DimensionMemberMap memberMap;

    public DimensionLevel(Dimension dimension, String name, String description) {
        super(dimension, name, description);
    }

    /**
     * Maps the level's members to a source expression such as SH.CHANNELS.CHANNEL_ID.
     */
    public DimensionMemberMap addMemberMap(String expression) {
        memberMap = new DimensionMemberMap(expression);
        return memberMap;
    }

    public DimensionMemberMap getMemberMap() {
        return memberMap;
    }
}
