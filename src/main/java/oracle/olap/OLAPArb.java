/*
 * Holds the string keys that the OLAP user interface passes to the static lookup methods at the
 * end of the class, plus one shared MessagesBase instance bound to the bundle base name
 * "oracle.olap.OLAPArb" and to this class's class loader. A caller hands one of the public
 * constants to getString, get, format, getImage, getIcon or getInteger. Each of those static
 * methods forwards the key to the matching method on INSTANCE, so every lookup goes through the
 * single object built during class initialization. Only the constants' string values reach the
 * bundle, never their Java names, and many values use dots where the names use underscores.
 */
package oracle.olap;

import java.awt.Image;
import java.util.ResourceBundle;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Message and label keys for the OLAP user interface.
 */
public class OLAPArb extends MessagesBase {
    // message keys resolved through MessagesBase
    public final static String DROP_HIERARCHY_ON_EDIT_NOT_ALLOWED_ERRMSG = "DROP_HIERARCHY_ON_EDIT_NOT_ALLOWED_ERRMSG";
    /**
     * Each public constant here is a static final String set from a literal, so it is a
     * compile-time constant. The Java compiler copies the literal into every class that reads it
     * instead of reading this field at run time. If a value is edited, classes compiled against
     * the old value keep passing the old key until they are recompiled themselves.
     */
    public final static String TIME_GEN_WIZARD_CREATING_TIME_DIMENSION_FAILURE = "TIME_GEN_WIZARD_CREATING_TIME_DIMENSION_FAILURE";
    /**
     * The value equals the constant name here, which is the simplest form in this class. The
     * bundle entry must use exactly "CUBE_QUERY_EDITOR_TITLE", case included, because resource
     * bundle keys are matched as exact strings.
     */
    public final static String CUBE_QUERY_EDITOR_TITLE = "CUBE_QUERY_EDITOR_TITLE";
    public final static String MAP_PANEL_TABLE_CUBE_MAP_OBJECT_COLUMN = "MAP_PANEL_TABLE_CUBE_MAP_OBJECT_COLUMN";
    /**
     * BUILD_WIZARD_MAPPINGERROR, BUILD_WIZARD_MAPPINGERROR2, BUILD_WIZARD_MAPPINGERROR3 and
     * BUILD_WIZARD_MAPPINGERROR4 are four separate keys. The digit is part of the key text, not an
     * index this class computes, so each needs its own bundle entry, and none falls back to
     * another.
     */
    public final static String BUILD_WIZARD_MAPPINGERROR2 = "BUILD_WIZARD_MAPPINGERROR2";
    /**
     * The value differs from the name: "VALIDATION_ERROR.NO.LEVELS.IN.HIERARCHY.MSG" keeps one
     * underscore after VALIDATION and then switches to dots. The lookup sends this mixed string
     * unchanged, so a bundle entry written with underscores throughout would not match.
     */
    public final static String VALIDATION_ERROR_NO_LEVELS_IN_HIERARCHY_MSG = "VALIDATION_ERROR.NO.LEVELS.IN.HIERARCHY.MSG";
    /**
     * OLAPI_SYNTAX_COLORS_PREFERENCES_LABEL and the OLAPI_*_STYLE keys share the OLAPI prefix,
     * while OLAPDML_ERROR_HIGHLIGHT_LABEL and the OLAPDML_*_STYLE keys use OLAPDML. The two
     * prefixes make distinct keys even where the rest of the text is identical.
     */
    public final static String OLAPI_SYNTAX_COLORS_PREFERENCES_LABEL = "OLAPI_SYNTAX_COLORS_PREFERENCES_LABEL";
    public final static String CUBE_DIMENSION_ATTRIBUTE_TIME_SPAN_NAME = "CUBE_DIMENSION_ATTRIBUTE_TIME_SPAN_NAME";
    /**
     * Most CALCFACTORY keys use dots in their values ("CALCFACTORY.DLG.HIERARCHY"), and their
     * constant names replace each dot with an underscore. That mapping is a habit, not a rule
     * enforced here, since the compiler never compares a name with its value.
     */
    public final static String CALCFACTORY_DLG_HIERARCHY = "CALCFACTORY.DLG.HIERARCHY";
    /**
     * The numbered mapping-error keys are not declared in numeric order: 4 and 3 come before the
     * unnumbered one. Declaration order has no effect on lookups, because each constant is read by
     * name and resolved independently.
     */
    public final static String BUILD_WIZARD_MAPPINGERROR4 = "BUILD_WIZARD_MAPPINGERROR4";
    public final static String BUILD_WIZARD_MAPPINGERROR3 = "BUILD_WIZARD_MAPPINGERROR3";
    /**
     * The value "CUBE.PARTITION.ANALYSIS.REPORT.COLUMN.MAXIMUM_MEMBERS.LABEL" mixes separators:
     * dots between segments, but an underscore inside MAXIMUM_MEMBERS. The key therefore cannot be
     * rebuilt from the constant name by swapping every underscore for a dot; the value has to be
     * copied exactly.
     */
    public final static String CUBE_PARTITION_ANALYSIS_REPORT_COLUMN_MAXIMUM_MEMBERS_LABEL = "CUBE.PARTITION.ANALYSIS.REPORT.COLUMN.MAXIMUM_MEMBERS.LABEL";
    public final static String PIVOT_TOOL_DIALOG_DATA_TYPE = "PIVOT_TOOL_DIALOG_DATA_TYPE";
    public final static String TEXTVIEWER_DIALOG_TITLE = "TEXTVIEWER_DIALOG_TITLE";
    public final static String DIMENSION_DATA_VIEWER_READ_METADATA_MSG = "DIMENSION_DATA_VIEWER_READ_METADATA_MSG";
    /**
     * "CALCFACTORY.DLG.MSG.SELECT.CALCS" and CALCFACTORY_DLG_MSG_TITLE_SELECT_MEASURE
     * ("CALCFACTORY.DLG.MSG.TITLE.SELECT.MEASURE") are different keys with a shared dotted prefix.
     * Each is resolved on its own, and the bundle does not relate one to the other.
     */
    public final static String CALCFACTORY_DLG_MSG_SELECT_CALCS = "CALCFACTORY.DLG.MSG.SELECT.CALCS";
    /**
     * "SEARCHBAR.SEARCH.BCK" sits in one dotted group with "SEARCHBAR.SEARCH.FWD" and
     * "SEARCHBAR.FIND". Only the last segment tells them apart, so a one-letter slip in the value
     * would point a lookup at a different entry or at none.
     */
    public final static String SEARCHBAR_SEARCH_BCK = "SEARCHBAR.SEARCH.BCK";
    public final static String OLAPI_MODULE_NAME = "OLAPI_MODULE_NAME";
    public final static String MULTIPLE_OBJECT_MENU_SAVE_TEMPLATE = "MULTIPLE_OBJECT_MENU_SAVE_TEMPLATE";
    /**
     * OLAPI_IDENTIFIER_STYLE and OLAPDML_IDENTIFIER_STYLE differ only in their prefix. Passing one
     * where the other is expected looks up a different bundle entry, and nothing in this class can
     * detect the swap, because every getter accepts any String.
     */
    public final static String OLAPI_IDENTIFIER_STYLE = "OLAPI_IDENTIFIER_STYLE";
    public final static String OLAPI_OPERATOR_STYLE = "OLAPI_OPERATOR_STYLE";
    public final static String DROP_END_DATE_OR_TIME_SPAN_NOT_ALLOWED_ERRMSG = "DROP_END_DATE_OR_TIME_SPAN_NOT_ALLOWED_ERRMSG";
    public final static String DROP_MEASURE_DIALOG_DROPPING_MEASURES_PROGRESS = "DROP_MEASURE_DIALOG_DROPPING_MEASURES_PROGRESS";
    public final static String TIME_GEN_WIZARD_GENERAL_STEP_NAME_ERROR_SQL = "TIME_GEN_WIZARD_GENERAL_STEP_NAME_ERROR_SQL";
    public final static String EXPRESSION_EDITOR_ERROR_NO_TIME_DIMENSION = "EXPRESSION_EDITOR_ERROR_NO_TIME_DIMENSION";
    public final static String TEXTVIEWER_DIALOG_COPY_TEXT_TO_CLIPBOARD = "TEXTVIEWER_DIALOG_COPY_TEXT_TO_CLIPBOARD";
    /**
     * The value starts "MODELER.DERIVEDMEASURE." like the other derived-measure type labels, for
     * example MOVINGTOTALTYPE_LABEL, PARALLELPERIODTYPE_LABEL and SUBTRACTTYPE_LABEL. After the
     * last dot, each keeps underscores, so the final segment is "MOVINGMAXTYPE_LABEL" and not
     * "MOVINGMAXTYPE.LABEL".
     */
    public final static String MODELER_DERIVEDMEASURE_MOVINGMAXTYPE_LABEL = "MODELER.DERIVEDMEASURE.MOVINGMAXTYPE_LABEL";
    public final static String CUBE_DIMENSION_ATTRIBUTE_RENAME_ERROR_TITLE = "CUBE_DIMENSION_ATTRIBUTE_RENAME_ERROR_TITLE";
    /**
     * "EXPRESSION_EDITOR.CUT" has a dot after EXPRESSION_EDITOR, while keys such as
     * EXPRESSION_EDITOR_EXPRESSION and EXPRESSION_EDITOR_BUTTON keep underscores throughout. Both
     * forms exist under the same name prefix, so the separator in a new key's value has to match
     * the bundle entry, not the look of its neighbours.
     */
    public final static String EXPRESSION_EDITOR_CUT = "EXPRESSION_EDITOR.CUT";
    public final static String MAP_TITLE = "MAP.TITLE";
    public final static String BUILD_ANALYZE_ERROR_DLG_TITLE = "BUILD_ANALYZE_ERROR_DLG_TITLE";
    public final static String INVALID_DIMENSION_MEMBER_LOADING_SELECTION_ERRMSG = "INVALID_DIMENSION_MEMBER_LOADING_SELECTION_ERRMSG";
    public final static String EXPRESSION_EDITOR_PASTE = "EXPRESSION_EDITOR.PASTE";
    public final static String USER_SELECTION_DIALOG_OK = "USER_SELECTION_DIALOG_OK";
    public final static String CUBE_DIMENSION_CREATE_TITLE = "CUBE_DIMENSION_CREATE_TITLE";
    /**
     * "SAVE_TO_TEMPLATE_DLG.OPTIONS_TAB_OLAPSCHEMA_OPTIONS" has exactly one dot, right after DLG.
     * The READ_FROM_TEMPLATE_DLG and SAVE_TO_TEMPLATE_DLG keys follow the same single-dot layout.
     */
    public final static String SAVE_TO_TEMPLATE_DLG_OPTIONS_TAB_OLAPSCHEMA_OPTIONS = "SAVE_TO_TEMPLATE_DLG.OPTIONS_TAB_OLAPSCHEMA_OPTIONS";
    public final static String CALCULATED_MEASURES_DEPENDENCIES_MAP = "CALCULATED_MEASURES_DEPENDENCIES_MAP";
    public final static String OLAPDML_ERROR_HIGHLIGHT_LABEL = "OLAPDML_ERROR_HIGHLIGHT_LABEL";
    public final static String CALCFACTORY_DLG_CALC_BUTTON_USE_DEFAULT = "CALCFACTORY.DLG.CALC.BUTTON.USE.DEFAULT";
    public final static String BUILD_WIZARD_ERROR_DLG_TITLE = "BUILD_WIZARD_ERROR_DLG_TITLE";
    /**
     * "MEASURE.DATA.VIEWER.MENU.SAVE" is fully dotted.
     * MODELER_MEASURE_DATA_VIEWER_TOOLTIP_QUERY_BUILDER has a value that begins
     * "MODELER.MEASURE.DATA.VIEWER", so despite the shared words the two live under different
     * dotted roots.
     */
    public final static String MEASURE_DATA_VIEWER_MENU_SAVE = "MEASURE.DATA.VIEWER.MENU.SAVE";
    public final static String MEASURE_DATA_VIEWER_MENU_EXPORTXLHTML = "MEASURE.DATA.VIEWER.MENU.EXPORTXLHTML";
    /**
     * The value keeps underscores inside "EXPORT_TO_TABLE" and then uses dots:
     * "EXPORT_TO_TABLE.DIALOG.FORM.OK". The EXPORT_TO_TABLE_DIALOG_ERROR_SYNTAX_MESSAGE and
     * EXPORT_TO_TABLE_DIALOG_DELETE_POPUP keys break this pattern in their values, so the constant
     * name alone does not show which form a key uses.
     */
    public final static String EXPORT_TO_TABLE_DIALOG_FORM_OK = "EXPORT_TO_TABLE.DIALOG.FORM.OK";
    public final static String EXPRESSION_EDITOR_RESULT_PLEASE_CORRECT = "EXPRESSION_EDITOR_RESULT_PLEASE_CORRECT";
    public final static String INVALID_DIMENSION_MEMBER_LOADING_SELECTION_TITLE = "INVALID_DIMENSION_MEMBER_LOADING_SELECTION_TITLE";
    /**
     * "NAVIGATOR.POPUP_MENU.EXPORT_TO_TABLE" uses dots between segments and underscores within
     * them. This is the same mixed convention as the EXPORT_TO_TABLE.DIALOG keys, but it has its
     * own root.
     */
    public final static String NAVIGATOR_POPUP_MENU_EXPORT_TO_TABLE = "NAVIGATOR.POPUP_MENU.EXPORT_TO_TABLE";
    public final static String GENERIC_ERROR_TITLE = "GENERIC_ERROR_TITLE";
    public final static String MAP_PANEL_MAP_SOURCE_NOT_FOUND_MSG = "MAP_PANEL_MAP_SOURCE_NOT_FOUND_MSG";
    public final static String CUBE_DROP_DLG_TITLE = "CUBE_DROP_DLG_TITLE";
    public final static String DROP_HIERARCHY_CASCADE_WAIT_PROCESSING_MSG = "DROP_HIERARCHY_CASCADE_WAIT_PROCESSING_MSG";
    public final static String EXPORT_TO_TABLE_DIALOG_RADIO_TO_FILE = "EXPORT_TO_TABLE.DIALOG.RADIO.TO_FILE";
    /**
     * "SHOW.AUTOMANAGE.PARTITION.ORDER.CHECKBOX" and
     * MODELER_CUBE_PARTITION_AUTOMATICALLY_MANAGE_ORDER_LABEL are separate keys with differently
     * spelled roots. Changing the bundle text of one does not affect the other.
     */
    public final static String SHOW_AUTOMANAGE_PARTITION_ORDER_CHECKBOX = "SHOW.AUTOMANAGE.PARTITION.ORDER.CHECKBOX";
    public final static String PIVOT_TOOL_DIALOG_FACT_VIEW_SQL = "PIVOT_TOOL_DIALOG_FACT_VIEW_SQL";
    /**
     * DROP_LEVEL_CASCADE_WARNING3_MSG and DROP_LEVEL_CASCADE_WARNING2_MSG carry the digit before
     * "_MSG". The number is fixed text in the key, so the lookup is exact, not a counter appended
     * at run time.
     */
    public final static String DROP_LEVEL_CASCADE_WARNING3_MSG = "DROP_LEVEL_CASCADE_WARNING3_MSG";
    public final static String VALIDATE_ATTRIBUTE_ERROR_MISSING_END_DATE = "VALIDATE_ATTRIBUTE_ERROR_MISSING_END_DATE";
    public final static String DIALOG_CREATE_BUTTON_TEXT = "DIALOG_CREATE_BUTTON_TEXT";
    public final static String EXPRESSION_EDITOR_AVAILABLE_HIERARCHIES = "EXPRESSION_EDITOR_AVAILABLE_HIERARCHIES";
    public final static String EIF_EXPORT_ERROR_TITLE = "EIF_EXPORT_ERROR_TITLE";
    public final static String REMOVE_AW_LANGUAGES_TITLE = "REMOVE_AW_LANGUAGES_TITLE";
    public final static String PIVOT_TOOL_DIALOG_TABLE = "PIVOT_TOOL_DIALOG_TABLE";
    public final static String DROP_DEPENDENCIES_DIAGRAM_CONFIRM_MSG = "DROP_DEPENDENCIES_DIAGRAM_CONFIRM_MSG";
    public final static String BUILD_WIZARD_REF_METHODS_LOADSYNCH_TOOLTIP = "BUILD_WIZARD_REF_METHODS_LOADSYNCH_TOOLTIP";
    public final static String OLAPDML_COMPILER_PAGE_TITLE = "OLAPDML_COMPILER_PAGE_TITLE";
    public final static String OLAP_PREFERENCES_BUILD_LOG_LEVEL_NOTICE = "OLAP_PREFERENCES_BUILD_LOG_LEVEL_NOTICE";
    public final static String CUBE_VALIDATE_BUILDSPECS_OLAPDML_COMMAND_ERROR = "CUBE_VALIDATE_BUILDSPECS_OLAPDML_COMMAND_ERROR";
    public final static String BUILD_WIZARD_REF_METHODS_LOADOPTIONS_TOOLTIP = "BUILD_WIZARD_REF_METHODS_LOADOPTIONS_TOOLTIP";
    /**
     * The value "BUILD.SPECIFICATION.COMMAND.EXPRESSION.LABEL" is dotted, whereas
     * BUILD_SPECIFICATION_LOAD_FILTER_EXPRESSION_LABEL and
     * BUILD_SPECIFICATION_PLSQL_EXPRESSION_LABEL keep underscores. Their constant names look
     * alike, but their keys use different separators.
     */
    public final static String BUILD_SPECIFICATION_COMMAND_EXPRESSION_LABEL = "BUILD.SPECIFICATION.COMMAND.EXPRESSION.LABEL";
    public final static String DATA_SECURITY_PANEL_GENERAL_DML = "DATA_SECURITY_PANEL_GENERAL_DML";
    public final static String DIALOG_FIND = "DIALOG_FIND";
    public final static String CUBE_DIMENSION_ATTRIBUTE_RENAME_DLG_TITLE = "CUBE_DIMENSION_ATTRIBUTE_RENAME_DLG_TITLE";
    public final static String NAMESPACE_CONFLICT_DIALOG_RESOLVE_DIM_TEMPLATE_TITLE = "NAMESPACE_CONFLICT_DIALOG_RESOLVE_DIM_TEMPLATE_TITLE";
    /**
     * The prefix CREATE_DERIVED_MEASURES_DIALOG (plural) differs from
     * CREATE_DERIVED_MEASURE_DIALOG (singular), used by CREATE_DERIVED_MEASURE_DIALOG_HELP and its
     * siblings. A one-letter difference in the root gives a different key, so these two groups
     * cannot be merged by renaming constants alone.
     */
    public final static String CREATE_DERIVED_MEASURES_DIALOG_REMOVE_MEASURE_WARNING = "CREATE_DERIVED_MEASURES_DIALOG.REMOVE_MEASURE_WARNING";
    public final static String EXPRESSION_EDITOR_SAVE_CALC_MEASURE_ERROR = "EXPRESSION_EDITOR_SAVE_CALC_MEASURE_ERROR";
    public final static String EXPRESSION_EDITOR_ERROR_NO_DML_PROGRAM = "EXPRESSION_EDITOR_ERROR_NO_DML_PROGRAM";
    public final static String TEMPLATE_NOT_FOUND = "TEMPLATE_NOT_FOUND";
    public final static String DEPENDENCIES_DIAGRAM_HIERARCHICAL_LAYOUT_SYM = "DEPENDENCIES_DIAGRAM_HIERARCHICAL_LAYOUT_SYM";
    public final static String CALCFACTORY_DLG_PREVIEW_COL_SQLEXPRESSION = "CALCFACTORY.DLG.PREVIEW.COL.SQLEXPRESSION";
    public final static String CUBE_VALIDATE_BUILDSPECS_SYNTAX_ERROR = "CUBE_VALIDATE_BUILDSPECS_SYNTAX_ERROR";
    public final static String PIVOT_TOOL_DIALOG_FACT_VIEW_NAME = "PIVOT_TOOL_DIALOG_FACT_VIEW_NAME";
    public final static String SOURCE_SELECTION_DIALOG_SEARCH_LABEL = "SOURCE_SELECTION_DIALOG_SEARCH_LABEL";
    /**
     * BUILD_WIZARD_MAPPINGERROR is the unsuffixed member of the mapping-error set.
     * BUILD_WIZARD_MAPPINGERROR_COLUMN_HDR_DIM_SRC and
     * BUILD_WIZARD_MAPPINGERROR_COLUMN_HDR_DIM_NAME extend the same root with column suffixes, and
     * each is again an independent key.
     */
    public final static String BUILD_WIZARD_MAPPINGERROR = "BUILD_WIZARD_MAPPINGERROR";
    public final static String CREATE_DERIVED_MEASURE_DIALOG_HELP = "CREATE_DERIVED_MEASURE_DIALOG.HELP";
    public final static String EXPORT_TO_TABLE_DIALOG_MEASURE_INSERT_MESSAGE = "EXPORT_TO_TABLE.DIALOG.MEASURE_INSERT.MESSAGE";
    public final static String DESCRIPTION_PANEL_NAME_TITLE = "DESCRIPTION_PANEL_NAME_TITLE";
    public final static String CODE_EDITOR_LABEL = "CODE_EDITOR_LABEL";
    /**
     * "AGGREGATION.PRECOMPUTES.TITLE" shares the AGGREGATION root with the AGGREGATION.OPERATOR
     * keys (SUM, MIN, FIRST, AVERAGE, WAVERAGE, HLAST, HWFIRST) and with
     * "AGGREGATION.RULES.HIER.DESC". MEASURE_AGGREGATION_RULES_HIER_DESC is a distinct key that
     * uses underscores only.
     */
    public final static String AGGREGATION_PRECOMPUTES_TITLE = "AGGREGATION.PRECOMPUTES.TITLE";
    public final static String CUBE_MEASURES = "CUBE_MEASURES";
    /**
     * "DESCRIPTIONS.TITLE" is dotted and plural. DESCRIPTION_PANEL_NAME_TITLE and
     * DESCRIPTION_PANEL_VALUE_TITLE are singular and use underscores only, so the three are
     * unrelated entries in the bundle.
     */
    public final static String DESCRIPTIONS_TITLE = "DESCRIPTIONS.TITLE";
    public final static String BUILD_SPECIFICATION_COMMANDS_LABEL = "BUILD.SPECIFICATION.COMMANDS.LABEL";
    public final static String SAVE_TO_TEMPLATE_DLG_OPTIONS_TAB_MAPPEDSCHEMA_OPTIONS = "SAVE_TO_TEMPLATE_DLG.OPTIONS_TAB_MAPPEDSCHEMA_OPTIONS";
    public final static String DROP_MEASURE_CASCADE_CHECKBOX = "DROP_MEASURE_CASCADE_CHECKBOX";
    public final static String EXPRESSION_EDITOR_SHOW_SPEC_TREE = "EXPRESSION_EDITOR_SHOW_SPEC_TREE";
    public final static String MATERIALIZED_VIEW_DIMENSION_WARNING_MSG = "MATERIALIZED_VIEW_DIMENSION_WARNING_MSG";
    public final static String REALM_ACCESS_SETTING_PANEL_DELETE = "REALM_ACCESS_SETTING_PANEL_DELETE";
    public final static String RENAME_DIALOG_OWNER_LABEL = "RENAME_DIALOG_OWNER_LABEL";
    public final static String MAP_CUBE_NO_DIMS_MAPPED_MSG = "MAP_CUBE_NO_DIMS_MAPPED_MSG";
    public final static String CUBE_BUILD_PROCESS_RENAME_DLG_TITLE = "CUBE_BUILD_PROCESS_RENAME_DLG_TITLE";
    /**
     * "CUBE.PARTITION.QUERY.OLAP.DML.ERROR.PROGRAM_CREATE.MSG" pairs with
     * CUBE_PARTITION_QUERY_OLAP_DML_ERROR_PROGRAM_CREATE_TITLE, whose value ends in ".TITLE". The
     * two differ only in the last segment, which is a common MSG/TITLE pairing among the
     * cube-partition query keys.
     */
    public final static String CUBE_PARTITION_QUERY_OLAP_DML_ERROR_PROGRAM_CREATE_MSG = "CUBE.PARTITION.QUERY.OLAP.DML.ERROR.PROGRAM_CREATE.MSG";
    public final static String NEWAW_ERROR_MSG_DUPLICATE_NAME = "NEWAW_ERROR_MSG_DUPLICATE_NAME";
    public final static String CUBE_DIMENSION_STORAGE_PANEL_CONSISTENT_RADIO_BUTTON = "CUBE_DIMENSION_STORAGE_PANEL_CONSISTENT_RADIO_BUTTON";
    public final static String AGGREGATION_RULES_HIER_DESC = "AGGREGATION.RULES.HIER.DESC";
    public final static String DEPENDENCIES_DIAGRAM_HIERARCHICAL_LAYOUT_BTT = "DEPENDENCIES_DIAGRAM_HIERARCHICAL_LAYOUT_BTT";
    public final static String CALCULATED_MEASURES_DEPENDENCIES_DIAGRAM_MENU_DROP_DEPENDENCIES = "CALCULATED_MEASURES_DEPENDENCIES_DIAGRAM_MENU_DROP_DEPENDENCIES";
    public final static String BUILD_WIZARD_SCHED_JOB_CLASS = "BUILD_WIZARD_SCHED_JOB_CLASS";
    public final static String JOBQMGR_DROPJOB_ERROR_TITLE = "JOBQMGR_DROPJOB_ERROR_TITLE";
    public final static String DROP_LEVEL_CASCADE_DIALOG_TITLE = "DROP_LEVEL_CASCADE_DIALOG_TITLE";
    public final static String CUBE_BUILD_PROCESS_RENAME_PROGRESS_TITLE = "CUBE_BUILD_PROCESS_RENAME_PROGRESS_TITLE";
    public final static String CALC_TEMPLATE_REMOVE_STEP_TOOL_TIP = "CALC_TEMPLATE_REMOVE_STEP_TOOL_TIP";
    public final static String BUILD_WIZARD_ANALYTIC_WORKSPACE_DETACH = "BUILD_WIZARD_ANALYTIC_WORKSPACE_DETACH";
    public final static String MEASURE_PICKER_ADDITIONAL_EXPRESSIONS = "MEASURE_PICKER_ADDITIONAL_EXPRESSIONS";
    /**
     * BUILD_WIZARD_PAGE_SELECT_OBJECTS_ORDER_ERROR, ORDER_ERROR1 and ORDER_ERROR2 are three
     * separate keys whose values match their names. The unsuffixed key is not a base that the
     * numbered ones extend.
     */
    public final static String BUILD_WIZARD_PAGE_SELECT_OBJECTS_ORDER_ERROR = "BUILD_WIZARD_PAGE_SELECT_OBJECTS_ORDER_ERROR";
    public final static String BUILD_SPECIFICATIONS_SELECTED_MEASURE_LIST_LABEL = "BUILD_SPECIFICATIONS_SELECTED_MEASURE_LIST_LABEL";
    /**
     * "PROPERTY_VIEWER.AW.PROGRAM.BASIC.DATATYPE.LABEL" belongs to the same dotted group as the
     * ".LD.LABEL" and ".NAME.LABEL" keys. An underscore survives only inside PROPERTY_VIEWER.
     */
    public final static String PROPERTY_VIEWER_AW_PROGRAM_BASIC_DATATYPE_LABEL = "PROPERTY_VIEWER.AW.PROGRAM.BASIC.DATATYPE.LABEL";
    public final static String BUILD_WIZARD_REF_METHODS_CUBE_LABEL = "BUILD_WIZARD_REF_METHODS_CUBE_LABEL";
    public final static String SELECTION_DIALOG_OPTIONS_SYNONYMS = "SELECTION_DIALOG_OPTIONS_SYNONYMS";
    public final static String SEARCHBAR_FIND = "SEARCHBAR.FIND";
    public final static String MAP_DIMENSION_TYPE = "MAP_DIMENSION_TYPE";
    public final static String CUBE_BUILD_PROCESS_RENAME_ERROR_TITLE = "CUBE_BUILD_PROCESS_RENAME_ERROR_TITLE";
    public final static String CALCFACTORY_ACTION_PROGRESSBAR_GET_ETVIEW_MSG = "CALCFACTORY_ACTION_PROGRESSBAR_GET_ETVIEW_MSG";
    public final static String CUBE_PARTITION_QUERY_OLAP_ERROR_CREATE_VIEW_TITLE = "CUBE.PARTITION.QUERY.OLAP.ERROR.CREATE_VIEW.TITLE";
    public final static String CUBE_VALIDATE_BUILDSPECS_NAME_ERROR = "CUBE_VALIDATE_BUILDSPECS_NAME_ERROR";
    public final static String QUICK_DDL_NOT_ATTACHED = "QUICK_DDL_NOT_ATTACHED";
    public final static String DROP_CASCADE_DIALOG_TYPE_PARTITION = "DROP_CASCADE_DIALOG_TYPE_PARTITION";
    public final static String CALCFACTORY_DLG_LOAD = "CALCFACTORY.DLG.LOAD";
    public final static String CUBE_DIMENSION_RENAME_SUCCESS_MSG = "CUBE_DIMENSION_RENAME_SUCCESS_MSG";
    public final static String TIME_GEN_WIZARD_TOTALS_SUMMARY_LABEL = "TIME_GEN_WIZARD_TOTALS_SUMMARY_LABEL";
    public final static String VALIDATOR_ERROR_MSG_INVALID_NAME_LENGTH = "VALIDATOR_ERROR_MSG_INVALID_NAME_LENGTH";
    public final static String PIVOT_TOOL_CONTROLLER_ERROR = "PIVOT_TOOL_CONTROLLER_ERROR";
    public final static String CUBE_STORAGE_COMPRESSION_PARTITION_ERROR_MSG = "CUBE_STORAGE_COMPRESSION_PARTITION_ERROR_MSG";
    /**
     * "MODELER.CUBE.PARTITION.UNCOMPRESSED_CUBE_LIMIT_ERROR_TEXT" has three dots at the front and
     * underscores in the final segment. The other MODELER.CUBE.PARTITION keys, such as
     * PARTITION_NAME and CHOOSE_ONE_LEVEL_ERROR_TEXT, follow the same pattern.
     */
    public final static String MODELER_CUBE_PARTITION_UNCOMPRESSED_CUBE_LIMIT_ERROR_TEXT = "MODELER.CUBE.PARTITION.UNCOMPRESSED_CUBE_LIMIT_ERROR_TEXT";
    public final static String EXPRESSION_EDITOR_RESULT_INVALID_NAME = "EXPRESSION_EDITOR_RESULT_INVALID_NAME";
    public final static String OLAP_WORKSHEET_STATEMENT_RESULTS_TAB_LABEL = "OLAP_WORKSHEET_STATEMENT_RESULTS_TAB_LABEL";
    public final static String BUILD_WIZARD_STATUS_REJECTEDRECORD_DIMENSIONCOMPILE_MESSAGE = "BUILD_WIZARD_STATUS_REJECTEDRECORD_DIMENSIONCOMPILE_MESSAGE";
    public final static String CUBE_DIMENSION_ATTRIBUTE_LONG_DESCRIPTION = "CUBE_DIMENSION_ATTRIBUTE_LONG_DESCRIPTION";
    public final static String CUBE_DIMENSION_LEVEL_RENAME_DLG_TITLE = "CUBE_DIMENSION_LEVEL_RENAME_DLG_TITLE";
    /**
     * "AGGREGATION.OPERATOR.HLAST" is one of the aggregation-operator keys. Only the segment after
     * the last dot tells them apart, so the bundle entry for each operator name must be present on
     * its own.
     */
    public final static String AGGREGATION_OPERATOR_HLAST = "AGGREGATION.OPERATOR.HLAST";
    public final static String READ_FROM_TEMPLATE_DLG_OBJECTS_TAB_ERROR = "READ_FROM_TEMPLATE_DLG.OBJECTS_TAB_ERROR";
    public final static String CUBE_CALCULATED_MEASURE_TYPE = "CUBE_CALCULATED_MEASURE_TYPE";
    public final static String NEWAW_DIALOG_TITLE = "NEWAW_DIALOG_TITLE";
    public final static String REALM_NEW_MENU_TEXT = "REALM_NEW_MENU_TEXT";
    public final static String ADVANCED_DML_EXPRESSION_OPTIONS_LINK_LABEL = "ADVANCED_DML_EXPRESSION_OPTIONS_LINK_LABEL";

    /**
     * From here the declarations use "public static final java.lang.String" instead of "public
     * final static String". Modifier order and the fully qualified type name make no difference in
     * Java, so these fields behave exactly like the ones above.
     */
    public static final java.lang.String CUBE_PARTITION_EXPLAIN_PANEL_SUMMARY_LABEL = "CUBE.PARTITION.EXPLAIN.PANEL.SUMMARY.LABEL";

    /**
     * "CALCFACTORY.DLG.NAMING.CALC.RULE.NAME" sits beside "CALCFACTORY.DLG.NAMING.CALC.NAME" and
     * "CALCFACTORY.DLG.NAMING.PREVIEW". The longer key is not built from the shorter one; each is
     * a full literal.
     */
    public static final java.lang.String CALCFACTORY_DLG_NAMING_CALC_RULE_NAME = "CALCFACTORY.DLG.NAMING.CALC.RULE.NAME";

    public static final java.lang.String DATA_SECURITY_OLAP_DML_EXPRESSION_LABEL = "DATA_SECURITY_OLAP_DML_EXPRESSION_LABEL";

    public static final java.lang.String CUBE_STORAGE_DENSE_DIM_CANNOT_FOLLOW_SPARSE_ERROR_MSG = "CUBE_STORAGE_DENSE_DIM_CANNOT_FOLLOW_SPARSE_ERROR_MSG";

    public static final java.lang.String CUBE_DIMENSION_HIERARCHY_RENAME_DLG_TITLE = "CUBE_DIMENSION_HIERARCHY_RENAME_DLG_TITLE";

    public static final java.lang.String BUILD_SPECIFICATION_COMMAND_OPTION_LABEL = "BUILD.SPECIFICATION.COMMAND.OPTION.LABEL";

    public static final java.lang.String EXPRESSION_EDITOR_COMPILE_ERRORS_MSG = "EXPRESSION_EDITOR_COMPILE_ERRORS_MSG";

    public static final java.lang.String CUBE_DIMENSION_HIERARCHY_RENAME_PROGRESS_TITLE = "CUBE_DIMENSION_HIERARCHY_RENAME_PROGRESS_TITLE";

    public static final java.lang.String MULTIPLE_OBJECT_MENU_XML_TO_EDITOR = "MULTIPLE_OBJECT_MENU_XML_TO_EDITOR";

    public static final java.lang.String DIALOG_OK_BUTTON_TEXT = "DIALOG_OK_BUTTON_TEXT";

    public static final java.lang.String DEPENDENCIES_TABLE_MODEL_OBJECT_TYPE = "DEPENDENCIES_TABLE_MODEL_OBJECT_TYPE";

    public static final java.lang.String VALIDATE_ATTRIBUTE_ERROR_TOO_MANY_TIME_SPANS = "VALIDATE_ATTRIBUTE_ERROR_TOO_MANY_TIME_SPANS";

    public static final java.lang.String CALCFACTORY_DLG_OK = "CALCFACTORY.DLG.OK";

    /**
     * "NAMESPACE_CONFLICT_PANEL_CONFLICT.DETAILS_LABEL" has a single dot between CONFLICT and
     * DETAILS. NAMESPACE_CONFLICT_PANEL_NAME_LABEL and NAMESPACE_CONFLICT_PANEL_PARENT_LABEL have
     * no dots, so this one key cannot be derived from the others' pattern.
     */
    public static final java.lang.String NAMESPACE_CONFLICT_PANEL_CONFLICT_DETAILS_LABEL = "NAMESPACE_CONFLICT_PANEL_CONFLICT.DETAILS_LABEL";

    public static final java.lang.String CALCFACTORY_FILE_NAME_USE_DEFAULT = "CALCFACTORY.FILE.NAME.USE.DEFAULT";

    public static final java.lang.String TIME_GEN_WIZARD_CREATING_TIME_DIMENSION = "TIME_GEN_WIZARD_CREATING_TIME_DIMENSION";

    public static final java.lang.String CUBE_DIMENSION_STORAGE_PANEL_SOLVE_CONSISTENT_RADIO_BUTTON = "CUBE_DIMENSION_STORAGE_PANEL_SOLVE_CONSISTENT_RADIO_BUTTON";

    public static final java.lang.String IMPORTXML_DIALOG_TITLE = "IMPORTXML_DIALOG_TITLE";

    public static final java.lang.String DROP_LEVEL_CASCADE_WARNING2_MSG = "DROP_LEVEL_CASCADE_WARNING2_MSG";

    public static final java.lang.String EXTENSION_NAME = "EXTENSION_NAME";

    public static final java.lang.String AGGREGATION_OPERATOR_AVERAGE = "AGGREGATION.OPERATOR.AVERAGE";

    public static final java.lang.String JOBQMGR_STOPJOB_LABEL = "JOBQMGR_STOPJOB_LABEL";

    public static final java.lang.String DROP_CASCADE_DIALOG_DELETE_CATEGORY_CALC_MEASURE = "DROP_CASCADE_DIALOG_DELETE_CATEGORY_CALC_MEASURE";

    public static final java.lang.String CUBE_DIMENSION_LEVEL_SELECTION_NONE_SELECTED_ERROR_MSG = "CUBE_DIMENSION_LEVEL_SELECTION_NONE_SELECTED_ERROR_MSG";

    public static final java.lang.String DATA_SECURITY_OLAP_DML_OPERATOR_LABEL = "DATA_SECURITY_OLAP_DML_OPERATOR_LABEL";

    public static final java.lang.String MAP_DIM_LEVELS_ONLY_ERR_MSG = "MAP_DIM_LEVELS_ONLY_ERR_MSG";

    public static final java.lang.String MEASURE_RENAME_ERROR_TITLE = "MEASURE_RENAME_ERROR_TITLE";

    public static final java.lang.String BUILD_SPECIFICATION_LOAD_FILTER_EXPRESSION_LABEL = "BUILD_SPECIFICATION_LOAD_FILTER_EXPRESSION_LABEL";

    public static final java.lang.String REMOVEAW_LANGUAGES_TABLE_LANGUAGE_COL = "REMOVEAW_LANGUAGES_TABLE_LANGUAGE_COL";

    public static final java.lang.String MODELER_CUBE_PARTITION_PARTITION_ORDER = "MODELER.CUBE.PARTITION.PARTITION_ORDER";

    public static final java.lang.String TIME_GEN_WIZARD_GENERAL_STEP_DIM_ERROR_TABLE = "TIME_GEN_WIZARD_GENERAL_STEP_DIM_ERROR_TABLE";

    /**
     * "DATATYPE.NONE" is a short two-segment dotted key. Because bundle keys are plain strings, a
     * second constant with the same value would resolve to the same entry.
     */
    public static final java.lang.String DATATYPE_NONE = "DATATYPE.NONE";

    public static final java.lang.String CALCFACTORY_DLG_CALC_TAB = "CALCFACTORY.DLG.CALC.TAB";

    /**
     * EXPRESSION_EDITOR_LOADXML ("EXPRESSION_EDITOR.LOADXML") and EXPRESSION_EDITOR_LOAD_XML
     * ("EXPRESSION_EDITOR_LOAD_XML") are two different keys. They differ both in the separator
     * after EXPRESSION_EDITOR and in the underscore inside LOAD_XML.
     */
    public static final java.lang.String EXPRESSION_EDITOR_LOADXML = "EXPRESSION_EDITOR.LOADXML";

    public static final java.lang.String CALCULATED_MEASURES_LOADING_DIAGRAM = "CALCULATED_MEASURES_LOADING_DIAGRAM";

    public static final java.lang.String TIME_GEN_WIZARD_GENERAL_STEP_NUM_YEARS = "TIME_GEN_WIZARD_GENERAL_STEP_NUM_YEARS";

    public static final java.lang.String CUBE_MEASURE_ALLOWAUTODATATYPECHANGE = "CUBE_MEASURE_ALLOWAUTODATATYPECHANGE";

    public static final java.lang.String SOURCE_SELECTION_DIALOG_COLUMN_DATA_TYPE = "SOURCE_SELECTION_DIALOG_COLUMN_DATA_TYPE";

    /**
     * "EXPRESSION_EDITOR.RESULT.VALID" is dotted, while EXPRESSION_EDITOR_RESULT_PLEASE_CORRECT
     * and EXPRESSION_EDITOR_RESULT_INVALID_NAME use underscores. Result keys under the same name
     * prefix therefore resolve under two different separator styles.
     */
    public static final java.lang.String EXPRESSION_EDITOR_RESULT_VALID = "EXPRESSION_EDITOR.RESULT.VALID";

    public static final java.lang.String TIME_GEN_WIZARD_GENERAL_STEP_TABLE_ERROR_VIEW = "TIME_GEN_WIZARD_GENERAL_STEP_TABLE_ERROR_VIEW";

    /**
     * "NEW.PROGRAM.ERROR.MSG_DUPLICATE_NAME" is dotted, and its siblings NEW.PROGRAM.ERROR.TITLE,
     * .INVALID_NAME, .INVALID_NAME_KEYWORD and .MSG_NO_NAME are dotted too.
     * NEWAW_ERROR_MSG_DUPLICATE_NAME, with a similar tail, uses underscores only and is a separate
     * entry.
     */
    public static final java.lang.String NEW_PROGRAM_ERROR_MSG_DUPLICATE_NAME = "NEW.PROGRAM.ERROR.MSG_DUPLICATE_NAME";

    public static final java.lang.String TIME_GEN_WIZARD_GENERAL_STEP_DIM_ERROR_SYN = "TIME_GEN_WIZARD_GENERAL_STEP_DIM_ERROR_SYN";

    public static final java.lang.String DROP_CASCADE_DIALOG_DELETE_CALC_MEASURES_MSG = "DROP_CASCADE_DIALOG_DELETE_CALC_MEASURES_MSG";

    public static final java.lang.String CALCFACTORY_DLG_CREATING_CALCS_MSG = "CALCFACTORY.DLG.CREATING.CALCS.MSG";

    public static final java.lang.String BUILD_CLEAR_PROGRESSBAR_WAIT_MSG = "BUILD_CLEAR_PROGRESSBAR_WAIT_MSG";

    public static final java.lang.String CREATE_DERIVED_MEASURE_DIALOG_SUBMIT_CHANGES = "CREATE_DERIVED_MEASURE_DIALOG.SUBMIT_CHANGES";

    public static final java.lang.String REALM_ACCESS_SETTING_PANEL_ENTITY_LABEL = "REALM_ACCESS_SETTING_PANEL_ENTITY_LABEL";

    public static final java.lang.String CONFIG_DIALOG_EXPERT_SETTING = "CONFIG.DIALOG.EXPERT.SETTING";

    public static final java.lang.String EXPRESSION_EDITOR_APPEND = "EXPRESSION_EDITOR.APPEND";

    public static final java.lang.String EIF_IMPORT_DIALOG_LABEL_IMPORT_FROM = "EIF_IMPORT_DIALOG_LABEL_IMPORT_FROM";

    /**
     * "BUILD_WIZARD.STATUS.BUILD_COMPLETED_TITLE" has dots after BUILD_WIZARD and STATUS.
     * BUILD_WIZARD_STATUS_REJECTEDRECORD_MESSAGE and BUILD_WIZARD_STATUS_DIMENSIONCOMPILE_TITLE
     * use underscores throughout, so the BUILD_WIZARD_STATUS name prefix covers both key styles.
     */
    public static final java.lang.String BUILD_WIZARD_STATUS_BUILD_COMPLETED_TITLE = "BUILD_WIZARD.STATUS.BUILD_COMPLETED_TITLE";

    public static final java.lang.String REALM_ACCESS_SETTING_PANEL_CHILD_USER_LABEL = "REALM_ACCESS_SETTING_PANEL_CHILD_USER_LABEL";

    public static final java.lang.String CUBE_NEW_MENU_TEXT = "CUBE_NEW_MENU_TEXT";

    public static final java.lang.String IMPORT_TEMPLATE_TEMPLATE = "IMPORT.TEMPLATE.TEMPLATE";

    public static final java.lang.String PIVOT_TOOL_DIALOG_CREATE_DIMENSION_TABLE = "PIVOT_TOOL_DIALOG_CREATE_DIMENSION_TABLE";

    public static final java.lang.String USERSELECTIONFILTERMODE_MULTISELECTION_MSG = "USERSELECTIONFILTERMODE_MULTISELECTION_MSG";

    public static final java.lang.String BUILD_WIZARD_SEL_OBJ_DIMENSIONS = "BUILD_WIZARD_SEL_OBJ_DIMENSIONS";

    public static final java.lang.String CUBE_PARTITION_ANALYSIS_REPORT_COLUMN_STANDARD_DEVIATION_LABEL = "CUBE.PARTITION.ANALYSIS.REPORT.COLUMN.STANDARD_DEVIATION.LABEL";

    public static final java.lang.String EXPORT_TO_TABLE_DIALOG_GRID_LOADING = "EXPORT_TO_TABLE.DIALOG.GRID.LOADING";

    public static final java.lang.String DROP_MEASURE_DEPENDENCIES_WARNING = "DROP_MEASURE_DEPENDENCIES_WARNING";

    public static final java.lang.String LANGUAGES_SELECTOR_DIALOG_TITLE = "LANGUAGES_SELECTOR_DIALOG_TITLE";

    public static final java.lang.String DML_PROGRAM_RENAME_PROGRESS_TITLE = "DML_PROGRAM_RENAME_PROGRESS_TITLE";

    /**
     * EXPRESSION_EDITOR_HELP_TAB_TITLE1 and EXPRESSION_EDITOR_HELP_TAB_TITLE0 end in a digit that
     * is fixed text. A caller that builds such a key by appending a number to
     * "EXPRESSION_EDITOR_HELP_TAB_TITLE" would produce these same strings, but this class offers
     * only the two literals.
     */
    public static final java.lang.String EXPRESSION_EDITOR_HELP_TAB_TITLE1 = "EXPRESSION_EDITOR_HELP_TAB_TITLE1";

    public static final java.lang.String EXPRESSION_EDITOR_HELP_TAB_TITLE0 = "EXPRESSION_EDITOR_HELP_TAB_TITLE0";

    public static final java.lang.String BUILD_WIZARD_PAGE_SELECT_OBJECTS_ORDER_ERROR1 = "BUILD_WIZARD_PAGE_SELECT_OBJECTS_ORDER_ERROR1";

    public static final java.lang.String EIF_EXPORT_ERROR_MSG_NO_FILENAME = "EIF_EXPORT_ERROR_MSG_NO_FILENAME";

    public static final java.lang.String MAP_PANEL_QUERY = "MAP_PANEL_QUERY";

    public static final java.lang.String CUBE_DIMENSION_LEVEL_NAME_VALIDATION_ERROR_MSG = "CUBE_DIMENSION_LEVEL_NAME_VALIDATION_ERROR_MSG";

    public static final java.lang.String BUILD_WIZARD_PAGE_SELECT_OBJECTS_ORDER_ERROR2 = "BUILD_WIZARD_PAGE_SELECT_OBJECTS_ORDER_ERROR2";

    public static final java.lang.String BUILD_PROCESS_DROP_CONFIRMATION_MSG = "BUILD_PROCESS_DROP_CONFIRMATION_MSG";

    public static final java.lang.String BUILD_ANALYZE_CONFIRMATION_MSG = "BUILD_ANALYZE_CONFIRMATION_MSG";

    /**
     * "DIMENSION.AGGOP.FROM.LEVEL" is fully dotted. Every segment is uppercase, and the lookup
     * does not change case, so the bundle key must be uppercase too.
     */
    public static final java.lang.String DIMENSION_AGGOP_FROM_LEVEL = "DIMENSION.AGGOP.FROM.LEVEL";

    public static final java.lang.String BUILD_WIZARD_STATUS_BUILD_PROGRESSBAR_MESSAGE = "BUILD_WIZARD.STATUS.BUILD_PROGRESSBAR_MESSAGE";

    public static final java.lang.String CUBE_STORAGE_COMPRESSION_MV_ERROR_MSG = "CUBE_STORAGE_COMPRESSION_MV_ERROR_MSG";

    public static final java.lang.String CUBE_DIMENSION_ATTRIBUTE_ROLE_MEMBER_SHORT = "CUBE_DIMENSION_ATTRIBUTE_ROLE_MEMBER_SHORT";

    /**
     * "CUBE.VALIDATE.MEASURES.ERROR" and "CUBE.VALIDATE.DIMENSIONS.ERROR" are dotted, while the
     * CUBE_VALIDATE_BUILDSPECS and CUBE_VALIDATE_AGGRULES keys use underscores. Validation keys
     * under the same name prefix live in two separator styles.
     */
    public static final java.lang.String CUBE_VALIDATE_MEASURES_ERROR = "CUBE.VALIDATE.MEASURES.ERROR";

    public static final java.lang.String USER_SELECTION_DIALOG_USERS_NODE = "USER_SELECTION_DIALOG_USERS_NODE";

    public static final java.lang.String BUILD_SPECIFICATION_OLAPDML_EXPRESSION_COMPILE_ERROR_TITLE = "BUILD_SPECIFICATION_OLAPDML_EXPRESSION_COMPILE_ERROR_TITLE";

    public static final java.lang.String DROP_CASCADE_DIALOG_CONFIRM_DELETE_MSG = "DROP_CASCADE_DIALOG_CONFIRM_DELETE_MSG";

    public static final java.lang.String EXPORT_TO_TABLE_DIALOG_FORM_OBJECT_TYPE = "EXPORT_TO_TABLE.DIALOG.FORM.OBJECT_TYPE";

    public static final java.lang.String HIERARCHY_EDITOR_PLUGIN_TITLE = "HIERARCHY_EDITOR_PLUGIN_TITLE";

    public static final java.lang.String QUICK_DDL_PROGRESSBAR_GEN_XML_MSG = "QUICK_DDL_PROGRESSBAR_GEN_XML_MSG";

    public static final java.lang.String BUILD_COMPILE_ERROR_MSG_MV_ENABLED = "BUILD_COMPILE_ERROR_MSG_MV_ENABLED";

    public static final java.lang.String SAVE_TO_TEMPLATE_DLG_OUTPUT_FORMAT = "SAVE_TO_TEMPLATE_DLG.OUTPUT_FORMAT";

    public static final java.lang.String CUBE_DIMENSION_ATTRIBUTE_DESCRIPTION_NAME = "CUBE_DIMENSION_ATTRIBUTE_DESCRIPTION_NAME";

    /**
     * "GENERAL.TITLE" is a two-segment dotted key. It is unrelated to GENERIC_ERROR_TITLE and
     * GENERIC_DROP_ERROR_TITLE, which use a different word and underscores.
     */
    public static final java.lang.String GENERAL_TITLE = "GENERAL.TITLE";

    public static final java.lang.String TIME_GEN_WIZARD_CREATE_TIME_TABLE_MENU_NAME = "TIME_GEN_WIZARD_CREATE_TIME_TABLE_MENU_NAME";

    /**
     * "APP.TOOLBAR.HELP.TOOLTIP" is fully dotted. DIALOG_HELP_BUTTON_TEXT, whose name also
     * contains HELP, is an underscore key, and the two resolve separately.
     */
    public static final java.lang.String APP_TOOLBAR_HELP_TOOLTIP = "APP.TOOLBAR.HELP.TOOLTIP";

    public static final java.lang.String MEASURE_PICKER_MEASURES = "MEASURE_PICKER_MEASURES";

    public static final java.lang.String CALCFACTORY_DLG_XMLFILE = "CALCFACTORY.DLG.XMLFILE";

    public static final java.lang.String JOBQMGR_STOPJOB_ERROR_TITLE = "JOBQMGR_STOPJOB_ERROR_TITLE";

    /**
     * "MEASURE.DATA.VIEWER.MENU.QUERY.BUILDER" differs from the tooltip key under the MODELER root
     * in both its root and its MENU/TOOLTIP segment. Keeping the two apart means changing one
     * entry's text leaves the other's untouched.
     */
    public static final java.lang.String MEASURE_DATA_VIEWER_MENU_QUERY_BUILDER = "MEASURE.DATA.VIEWER.MENU.QUERY.BUILDER";

    public static final java.lang.String BUILD_WIZARD_REF_METHODS_OBJ_NAME_LABEL = "BUILD_WIZARD_REF_METHODS_OBJ_NAME_LABEL";

    public static final java.lang.String CUBE_DIMENSION_ATTRIBUTE_DESCRIPTION = "CUBE_DIMENSION_ATTRIBUTE_DESCRIPTION";

    public static final java.lang.String MEASURE_DATA_VIEWER_MENU_PRINT_GRAPH = "MEASURE.DATA.VIEWER.MENU.PRINT.GRAPH";

    public static final java.lang.String MAP_CUBE_ALL_MEASURES_MAPPED_MSG = "MAP_CUBE_ALL_MEASURES_MAPPED_MSG";

    public static final java.lang.String NEWCUBE_ERROR_TITLE = "NEWCUBE_ERROR_TITLE";

    public static final java.lang.String NEW_PROGRAM_ERROR_INVALID_NAME_KEYWORD = "NEW.PROGRAM.ERROR.INVALID_NAME_KEYWORD";

    /**
     * "NAMESPACE_CONFLICT_WITH_BUILD.PROCESS_ERR_MSG" has exactly one dot, between BUILD and
     * PROCESS. NAMESPACE_CONFLICT_WITH_AW_ERR_MSG has no dot, so the two keys that look parallel
     * are written differently.
     */
    public static final java.lang.String NAMESPACE_CONFLICT_WITH_BUILD_PROCESS_ERR_MSG = "NAMESPACE_CONFLICT_WITH_BUILD.PROCESS_ERR_MSG";

    public static final java.lang.String CALCFACTORY_INVALID_SYNTAX = "CALCFACTORY.INVALID.SYNTAX";

    public static final java.lang.String CUBE_RENAME_DLG_TITLE = "CUBE_RENAME_DLG_TITLE";

    public static final java.lang.String OLAP_METADATA_ERROR = "OLAP_METADATA_ERROR";

    /**
     * CUBE_VALIDATE_AGGRULES_DIMENSION_ERROR1 and CUBE_VALIDATE_AGGRULES_DIMENSION_ERROR2 are two
     * fixed keys. CUBE_VALIDATE_AGGRULES_SYNTAX_ERROR shares their prefix but ends without a
     * digit.
     */
    public static final java.lang.String CUBE_VALIDATE_AGGRULES_DIMENSION_ERROR1 = "CUBE_VALIDATE_AGGRULES_DIMENSION_ERROR1";

    public static final java.lang.String BUILD_SPECIFICATIONS_AVAILABLE_MEASURE_LIST_LABEL = "BUILD_SPECIFICATIONS_AVAILABLE_MEASURE_LIST_LABEL";

    public static final java.lang.String CUBE_VALIDATE_AGGRULES_DIMENSION_ERROR2 = "CUBE_VALIDATE_AGGRULES_DIMENSION_ERROR2";

    public static final java.lang.String EXPRESSION_EDITOR_LOAD_XML = "EXPRESSION_EDITOR_LOAD_XML";

    public static final java.lang.String READ_FROM_TEMPLATE_DLG_XML_TAB_TITLE = "READ_FROM_TEMPLATE_DLG.XML_TAB_TITLE";

    public static final java.lang.String BUILD_WIZARD_STATUS_BUILD_DIMENSIONCOMPTABLELOG = "BUILD_WIZARD.STATUS.BUILD_DIMENSIONCOMPTABLELOG";

    public static final java.lang.String EXPORT_TO_TABLE_DIALOG_ERROR_OBJECT_NOT_FOUND_FILE = "EXPORT_TO_TABLE.DIALOG.ERROR.OBJECT_NOT_FOUND_FILE";

    public static final java.lang.String EXPORT_TO_TABLE_DIALOG_TITLE_EXPORT = "EXPORT_TO_TABLE.DIALOG.TITLE.EXPORT";

    /**
     * "CUBE.PARTITION.QUERY.TOO_MANY_PARTITIONS.ERROR.MSG" keeps underscores inside
     * TOO_MANY_PARTITIONS and dots elsewhere. Turning every underscore in the constant name into a
     * dot would give a different and unmatched key.
     */
    public static final java.lang.String CUBE_PARTITION_QUERY_TOO_MANY_PARTITIONS_ERROR_MSG = "CUBE.PARTITION.QUERY.TOO_MANY_PARTITIONS.ERROR.MSG";

    public static final java.lang.String EXPRESSION_EDITOR_BUTTON = "EXPRESSION_EDITOR_BUTTON";

    public static final java.lang.String EXPORT_TO_TABLE_DIALOG_BAR_TITLE = "EXPORT_TO_TABLE.DIALOG.BAR.TITLE";

    public static final java.lang.String EXPRESSION_EDITOR_SPEC_TREE_LOADING = "EXPRESSION_EDITOR_SPEC_TREE_LOADING";

    public static final java.lang.String CUBE_PARTITION_GET_PARTITION_COUNT_MSG = "CUBE_PARTITION_GET_PARTITION_COUNT_MSG";

    public static final java.lang.String DROP_CASCADE_YES_CHOICE = "DROP_CASCADE_YES_CHOICE";

    public static final java.lang.String CUBE_VALIDATE_DIMENSIONS_ERROR = "CUBE.VALIDATE.DIMENSIONS.ERROR";

    public static final java.lang.String TIME_GEN_WIZARD_GENERAL_STEP_AW_NAME = "TIME_GEN_WIZARD_GENERAL_STEP_AW_NAME";

    public static final java.lang.String CALCFACTORY_DLG_MEASURES = "CALCFACTORY.DLG.MEASURES";

    public static final java.lang.String CUBE_PARTITION_ANALYSIS_REPORT_MEMBER_COUNT_LABEL = "CUBE.PARTITION.ANALYSIS.REPORT.MEMBER_COUNT.LABEL";

    public static final java.lang.String EXPORT_TO_TABLE_DIALOG_FORM_COMMENTS = "EXPORT_TO_TABLE.DIALOG.FORM.COMMENTS";

    public static final java.lang.String OLAP_TOOLS_PIVOT_MENU_NAME = "OLAP_TOOLS_PIVOT_MENU_NAME";

    public static final java.lang.String BUILD_WIZARD_MAPPINGERROR_COLUMN_HDR_DIM_SRC = "BUILD_WIZARD_MAPPINGERROR_COLUMN_HDR_DIM_SRC";

    public static final java.lang.String EXPORT_TO_TABLE_DIALOG_FORM_DESCRIPTION = "EXPORT_TO_TABLE.DIALOG.FORM.DESCRIPTION";

    public static final java.lang.String BUILD_CLEAR_ERROR_DLG_TITLE = "BUILD_CLEAR_ERROR_DLG_TITLE";

    public static final java.lang.String SAVE_TO_TEMPLATE_DLG_OBJECTS_TAB_TITLE = "SAVE_TO_TEMPLATE_DLG.OBJECTS_TAB_TITLE";

    public static final java.lang.String TIME_GEN_WIZARD_GENERAL_STEP_TABLE_ERROR_DIM = "TIME_GEN_WIZARD_GENERAL_STEP_TABLE_ERROR_DIM";

    public static final java.lang.String DATA_SECURITY_OLAP_DML_EQUALS_LITERAL = "DATA_SECURITY_OLAP_DML_EQUALS_LITERAL";

    public static final java.lang.String CALCFACTORY_DLG_PREVIEW_COL_DESC = "CALCFACTORY.DLG.PREVIEW.COL.DESC";

    public static final java.lang.String CUBE_DIMENSION_ATTRIBUTE_APPLY_TO_LABEL = "CUBE_DIMENSION_ATTRIBUTE_APPLY_TO_LABEL";

    public static final java.lang.String AUTO_DETECT_DATA_TYPE_NOT_ALLOWED_ERROR_MSG = "AUTO_DETECT_DATA_TYPE_NOT_ALLOWED_ERROR_MSG";

    public static final java.lang.String MAP_DIM_UNMAPPED = "MAP_DIM_UNMAPPED";

    public static final java.lang.String MEMBER_SELECTION_PANEL_SHOW_CONDITION = "MEMBER_SELECTION_PANEL_SHOW_CONDITION";

    public static final java.lang.String EXPORT_TO_TABLE_DIALOG_FILTER_LABEL = "EXPORT_TO_TABLE.DIALOG.FILTER.LABEL";

    /**
     * "AW.FETCH.TITLE" pairs with "AW.FETCH.LIST", which is declared much later in the class.
     * Declaration position has no bearing on lookup; both are ordinary literals.
     */
    public static final java.lang.String AW_FETCH_TITLE = "AW.FETCH.TITLE";

    public static final java.lang.String NEW_PROGRAM_ERROR_INVALID_NAME = "NEW.PROGRAM.ERROR.INVALID_NAME";

    public static final java.lang.String EXPRESSION_EDITOR_RELOAD_EXPRESSION_TITLE = "EXPRESSION_EDITOR_RELOAD_EXPRESSION_TITLE";

    public static final java.lang.String TIME_GEN_WIZARD_LEVELS_STEP_TYPE_COLUMN = "TIME_GEN_WIZARD_LEVELS_STEP_TYPE_COLUMN";

    public static final java.lang.String BUILD_PROCESS_DROP_ERROR_TITLE = "BUILD_PROCESS_DROP_ERROR_TITLE";

    public static final java.lang.String CREATE_DERIVED_MEASURE_DIALOG_CUBE_NAME_LABEL = "CREATE_DERIVED_MEASURE_DIALOG.CUBE_NAME_LABEL";

  /**
   * This line and the ones after it write "String" without spaces around "="; that spacing has no
   * effect on the value. "CALCFACTORY.DLG.NAMING.PREVIEW" joins the other NAMING keys under the
   * dotted CALCFACTORY.DLG root.
   */
  public static final String CALCFACTORY_DLG_NAMING_PREVIEW="CALCFACTORY.DLG.NAMING.PREVIEW";
    public static final String NAMESPACE_CONFLICT_PANEL_NAME_LABEL="NAMESPACE_CONFLICT_PANEL_NAME_LABEL";
    public static final String NAMESPACE_CONFLICT_WITH_AW_ERR_MSG="NAMESPACE_CONFLICT_WITH_AW_ERR_MSG";
    public static final String PIVOT_TOOL_DIALOG_DESCRIPTION="PIVOT_TOOL_DIALOG_DESCRIPTION";
    public static final String TIME_GEN_WIZARD_SUMMARY_STEP_TITLE="TIME_GEN_WIZARD_SUMMARY_STEP_TITLE";
    public static final String CREATE_DERIVED_MEASURE_DIALOG_DEPENDENCIES_TAB="CREATE_DERIVED_MEASURE_DIALOG.DEPENDENCIES_TAB";
    public static final String ALLREALMS_DROP_SUCCESS_MSG="ALLREALMS_DROP_SUCCESS_MSG";
    public static final String CUBE_PARTITION_QUERY_DISTINCT_MEMBER_COUNT_ERROR_MSG="CUBE.PARTITION.QUERY.DISTINCT.MEMBER.COUNT.ERROR.MSG";
    public static final String CREATE_DERIVED_MEASURE_DIALOG_NEW_MEASURE_NAME="CREATE_DERIVED_MEASURE_DIALOG.NEW_MEASURE_NAME";
    public static final String CREATE_DERIVED_MEASURE_DIALOG_INVALID_SYNTAX_MSG="CREATE_DERIVED_MEASURE_DIALOG.INVALID_SYNTAX_MSG";
    public static final String CUBE_PARTITION_QUERY_OLAP_DML_ERROR_PROGRAM_CREATE_TITLE="CUBE.PARTITION.QUERY.OLAP.DML.ERROR.PROGRAM_CREATE.TITLE";
    public static final String BUILD_WIZARD_MAPPINGERROR_COLUMN_HDR_DIM_NAME="BUILD_WIZARD_MAPPINGERROR_COLUMN_HDR_DIM_NAME";
    public static final String DML_PROGRAM_RENAME_SUCCESS_MSG="DML_PROGRAM_RENAME_SUCCESS_MSG";
    /**
     * "CUBE.PARTITION.SELECTION.PANEL.MEMBER_COUNT_UNAVAILABLE.LABEL" mixes dots with an
     * underscored segment. The related "CUBE.PARTITION.SELECTION.PANEL.MAX_SELECTIONS_ERROR.TITLE"
     * follows the same layout.
     */
    public static final String CUBE_PARTITION_SELECTION_PANEL_MEMBER_COUNT_UNAVAILABLE_LABEL="CUBE.PARTITION.SELECTION.PANEL.MEMBER_COUNT_UNAVAILABLE.LABEL";
    public static final String MAP_PANEL_TABLE_MAP_AT_COLUMN="MAP_PANEL_TABLE_MAP_AT_COLUMN";
    public static final String OLAP_PREFERENCES_TEMPLATE_DIR="OLAP_PREFERENCES_TEMPLATE_DIR";
    public static final String CALCFACTORY_DLG_TIME_DIM="CALCFACTORY.DLG.TIME.DIM";
    public static final String CUBE_DATA_VIEWER_READ_METADATA_MSG="CUBE_DATA_VIEWER_READ_METADATA_MSG";
    public static final String BUILD_WIZARD_SEL_OBJ_AUTOMATIC_ORDER_LABEL="BUILD_WIZARD_SEL_OBJ_AUTOMATIC_ORDER_LABEL";
    public static final String EXPRESSION_EDITOR_EXPRESSION="EXPRESSION_EDITOR_EXPRESSION";
    public static final String CALC_EDITOR_NESTED_EXPRESION_LABEL="CALC_EDITOR_NESTED_EXPRESION_LABEL";
    public static final String NAMESPACE_CONFLICT_DIALOG_RESOLVE_AW_TEMPLATE_TITLE="NAMESPACE_CONFLICT_DIALOG_RESOLVE_AW_TEMPLATE_TITLE";
    public static final String MODELER_DERIVEDMEASURE_MOVINGTOTALTYPE_LABEL="MODELER.DERIVEDMEASURE.MOVINGTOTALTYPE_LABEL";
    public static final String BUILD_JOB_SUBMITTED_TO_QUEUE_TITLE="BUILD_JOB_SUBMITTED_TO_QUEUE_TITLE";
    public static final String OLAP_PREFERENCES_BUILD_LOG_LEVEL_INFO="OLAP_PREFERENCES_BUILD_LOG_LEVEL_INFO";
    public static final String CUBE_DIMENSION_LEVEL_PROPERTIES="CUBE_DIMENSION_LEVEL_PROPERTIES";
    public static final String DEPENDENCIES_DIAGRAM_HIERARCHICAL_LAYOUT_TTB="DEPENDENCIES_DIAGRAM_HIERARCHICAL_LAYOUT_TTB";
    public static final String RENAME_DIALOG_DUPLICATE_NAME_ERROR="RENAME_DIALOG_DUPLICATE_NAME_ERROR";
    public static final String CUBE_DATA_VIEWER_QUERYING_DATA_MSG="CUBE_DATA_VIEWER_QUERYING_DATA_MSG";
    public static final String GENERIC_DROP_PROGRESS_TITLE="GENERIC_DROP_PROGRESS_TITLE";
    public static final String BUILD_WIZARD_SUMMARY="BUILD_WIZARD_SUMMARY";
    public static final String ADVANCED_DML_EXPRESSION_OPTIONS_TITLE="ADVANCED_DML_EXPRESSION_OPTIONS_TITLE";
    public static final String CUBE_PARTITION_ANALYSIS_REPORT_COLUMN_TOTAL_MEMBERS_LABEL="CUBE.PARTITION.ANALYSIS.REPORT.COLUMN.TOTAL_MEMBERS.LABEL";
    public static final String BUILD_CLEAR_PROGRESSBAR_TITLE="BUILD_CLEAR_PROGRESSBAR_TITLE";
    public static final String CUBE_PARTITION_QUERY_OLAP_ERROR_QUERYING_VIEW_MSG="CUBE.PARTITION.QUERY.OLAP.ERROR.QUERYING_VIEW.MSG";
    public static final String TIME_GEN_WIZARD_LEVELS_STEP_NAME_COLUMN="TIME_GEN_WIZARD_LEVELS_STEP_NAME_COLUMN";
    public static final String BUILD_WIZARD_SCHED_RUN_NOW_LABEL="BUILD_WIZARD_SCHED_RUN_NOW_LABEL";
    public static final String DROP_LEVEL_CASCADE_CONFIRM_MSG="DROP_LEVEL_CASCADE_CONFIRM_MSG";
    /**
     * MODELER_CUBE_PARTITION_DIM_DESC_TIER_1, TIER_2 and TIER_3 have values ending "DESC_TIER_1",
     * "DESC_TIER_2" and "DESC_TIER_3". The digit follows an underscore, not a dot, so the tier
     * number is part of the last segment.
     */
    public static final String MODELER_CUBE_PARTITION_DIM_DESC_TIER_1="MODELER.CUBE.PARTITION.DIM.DESC_TIER_1";
    /**
     * "SEARCHOPTIONS.REGULAR_EXPRESSION" is a dotted key with an underscored tail. It shares no
     * root with the SEARCHBAR keys, although both relate by name to searching.
     */
    public static final String SEARCHOPTIONS_REGULAR_EXPRESSION="SEARCHOPTIONS.REGULAR_EXPRESSION";
    public static final String COLUMN_SELECTION_DIALOG_TITLE="COLUMN_SELECTION_DIALOG_TITLE";
    public static final String CUBE_DIMENSION_DROP_CONFIRMATION_MSG="CUBE_DIMENSION_DROP_CONFIRMATION_MSG";
    public static final String DATA_SECURITY_OLAP_DML_GREATER_THAN_LITERAL="DATA_SECURITY_OLAP_DML_GREATER_THAN_LITERAL";
    public static final String AGGREGATION_OPERATOR_FIRST="AGGREGATION.OPERATOR.FIRST";
    public static final String AGGREGATION_OPERATOR_MIN="AGGREGATION.OPERATOR.MIN";
    public static final String CUBE_DIMENSION_TYPE_AW_PANEL_TYPE_STANDARD="CUBE_DIMENSION_TYPE_AW_PANEL_TYPE_STANDARD";
    public static final String CUBE_DIMENSION_RENAME_DLG_TITLE="CUBE_DIMENSION_RENAME_DLG_TITLE";
    public static final String CALCFACTORY_DLG_NAMING_CALC_NAME="CALCFACTORY.DLG.NAMING.CALC.NAME";
    public static final String MODELER_DERIVEDMEASURE_PERIODTODATEPERIODAGOPERDIFFTYPE_LABEL="MODELER.DERIVEDMEASURE.PERIODTODATEPERIODAGOPERDIFFTYPE_LABEL";
    public static final String CUBE_VALIDATE_BUILDSPECS_RESERVED_WORD_NAME_ERROR="CUBE_VALIDATE_BUILDSPECS_RESERVED_WORD_NAME_ERROR";
    public static final String MODELER_CUBE_PARTITION_DIM_DESC_TIER_2="MODELER.CUBE.PARTITION.DIM.DESC_TIER_2";
    public static final String CUBE_STORAGE_ONE_DIM_MUST_BE_COMPOSITEINDEX_ERROR_MSG="CUBE_STORAGE_ONE_DIM_MUST_BE_COMPOSITEINDEX_ERROR_MSG";
    public static final String MODELER_CUBE_PARTITION_DIM_DESC_TIER_3="MODELER.CUBE.PARTITION.DIM.DESC_TIER_3";
    public static final String MODELER_CUBE_PARTITION_DIMENSION_NOT_LOADED_MSG="MODELER.CUBE.PARTITION.DIMENSION_NOT_LOADED.MSG";
    public static final String EXPORT_TO_TABLE_DIALOG_ERROR_MISSING_AW="EXPORT_TO_TABLE.DIALOG.ERROR.MISSING_AW";
    public static final String TIME_GEN_WIZARD_GENERAL_STEP_TITLE="TIME_GEN_WIZARD_GENERAL_STEP_TITLE";
    public static final String MODELER_CUBE_PARTITION_SELECTION_HIERARCHY_LABEL="MODELER.CUBE.PARTITION.SELECTION_HIERARCHY_LABEL";
    public static final String TIME_GEN_WIZARD_ATTRIBUTE_STEP_NAME_COLUMN="TIME_GEN_WIZARD_ATTRIBUTE_STEP_NAME_COLUMN";
    public static final String HIERARCHY_VIEWER_DIALOG_HIER="HIERARCHY_VIEWER_DIALOG_HIER";
    public static final String REALM_ACCESS_SETTING_PANEL_UPDATE="REALM_ACCESS_SETTING_PANEL_UPDATE";
    public static final String AGGREGATION_OPERATOR_SUM="AGGREGATION.OPERATOR.SUM";
    public static final String MODELER_DERIVEDMEASURE_PERIODTODATEPERIODAGODIFFTYPE_LABEL="MODELER.DERIVEDMEASURE.PERIODTODATEPERIODAGODIFFTYPE_LABEL";
    public static final String NEW_PROGRAM_ERROR_MSG_NO_NAME="NEW.PROGRAM.ERROR.MSG_NO_NAME";
    /**
     * OLAP_TOOLS_PIVOT_MENU_NAME_MNEMONIC and OLAP_TOOLS_PIVOT_MENU_NAME are independent entries.
     * Looking up one never returns the other's value, even though one name extends the other.
     */
    public static final String OLAP_TOOLS_PIVOT_MENU_NAME_MNEMONIC="OLAP_TOOLS_PIVOT_MENU_NAME_MNEMONIC";
    public static final String SELECTION_TREE_OTHER_USERS="SELECTION_TREE_OTHER_USERS";
    public static final String PROPERTY_VIEWER_AW_PROGRAM_BASIC_LD_LABEL="PROPERTY_VIEWER.AW.PROGRAM.BASIC.LD.LABEL";
    public static final String CUBE_AVAILABLE_DIMENSION_LIST_LABEL="CUBE_AVAILABLE_DIMENSION_LIST_LABEL";
    public static final String MODELER_CUBE_PARTITION_CHOOSE_ONE_LEVEL_ERROR_TEXT="MODELER.CUBE.PARTITION.CHOOSE_ONE_LEVEL_ERROR_TEXT";
    public static final String DATA_SECURITY_PANEL_GENERAL="DATA_SECURITY_PANEL_GENERAL";
    public static final String EIF_IMPORT_DIALOG_TITLE="EIF_IMPORT_DIALOG_TITLE";
    public static final String MAP_CUBE_DIM_NOT_MAPPED_ERR_MSG="MAP_CUBE_DIM_NOT_MAPPED_ERR_MSG";
    public static final String MAP_CUBE_SOME_DIMS_UNMAPPED_MSG="MAP_CUBE_SOME_DIMS_UNMAPPED_MSG";
    public static final String CREATE_DERIVED_MEASURES_DIALOG_NOTIFY_DONE="CREATE_DERIVED_MEASURES_DIALOG.NOTIFY_DONE";
    public static final String DATA_SECURITY_OLAP_DML_VIEW_DML_EXPRESSION_LABEL="DATA_SECURITY_OLAP_DML_VIEW_DML_EXPRESSION_LABEL";
    public static final String CUBE_PARTITION_PRECOMPUTE_VALUES_INSTRUCTIONS_TEXT="CUBE.PARTITION.PRECOMPUTE.VALUES.INSTRUCTIONS.TEXT";
    public static final String CUBE_PARTITION_QUERY_DISTINCT_MEMBER_COUNT_ERROR_TITLE="CUBE.PARTITION.QUERY.DISTINCT.MEMBER.COUNT.ERROR.TITLE";
    public static final String EXPRESSION_EDITOR_HIERARCHY_SELECTION_ERROR_TITLE="EXPRESSION_EDITOR_HIERARCHY_SELECTION_ERROR_TITLE";
    public static final String OLAPDML_WARNINGS="OLAPDML_WARNINGS";
    public static final String CREATE_DERIVED_MEASURE_DIALOG_MEASURE_NAME="CREATE_DERIVED_MEASURE_DIALOG.MEASURE_NAME";
    public static final String EIF_EXPORT_ERROR_NO_DIRECTORY_SUPPLIED="EIF_EXPORT_ERROR_NO_DIRECTORY_SUPPLIED";
    public static final String CUBE_DIMENSION_HIERARCHY_RENAME_ERROR_TITLE="CUBE_DIMENSION_HIERARCHY_RENAME_ERROR_TITLE";
    /**
     * The value "EXPORT_TO_TABLE_DIALOG_ERROR_SYNTAX_MESSAGE" uses underscores only. The other
     * export error keys, such as "EXPORT_TO_TABLE.DIALOG.ERROR.MISSING_AW", use dots after
     * EXPORT_TO_TABLE, so this entry sits under a different key shape in the bundle.
     */
    public static final String EXPORT_TO_TABLE_DIALOG_ERROR_SYNTAX_MESSAGE="EXPORT_TO_TABLE_DIALOG_ERROR_SYNTAX_MESSAGE";
    public static final String DATA_SECURITY_OLAP_DML_EMPTY_EXPRESSION_ERROR_MSG="DATA_SECURITY_OLAP_DML_EMPTY_EXPRESSION_ERROR_MSG";
    public static final String DROP_CALCULATED_MEASURE_DEPENDENCIES_CONFIRMATION="DROP_CALCULATED_MEASURE_DEPENDENCIES_CONFIRMATION";
    public static final String PIVOT_TOOL_DIALOG_SEARCH_BUTTON_TOOLTIP="PIVOT_TOOL_DIALOG_SEARCH_BUTTON_TOOLTIP";
    public static final String TIME_GEN_WIZARD_CREATING_TIME_DIMENSION_HIERARCHY_SUCCESS="TIME_GEN_WIZARD_CREATING_TIME_DIMENSION_HIERARCHY_SUCCESS";
    public static final String PIVOT_TOOL_DIALOG_CANCEL_BUTTON="PIVOT_TOOL_DIALOG_CANCEL_BUTTON";
    public static final String CALCFACTORY_DLG_TITLE="CALCFACTORY.DLG.TITLE";
    public static final String CALCFACTORY_TEMPLATE_FILEDLG_TITLE="CALCFACTORY.TEMPLATE.FILEDLG.TITLE";
    public static final String BUILD_WIZARD_PROC_OPTS_LABEL="BUILD_WIZARD_PROC_OPTS_LABEL";
    public static final String DROP_CASCADE_DIALOG_TYPE_CALC_MEASURE="DROP_CASCADE_DIALOG_TYPE_CALC_MEASURE";
    public static final String CALCFACTORY_DLG_MSG_FIX_MEASURE_EXISTS="CALCFACTORY.DLG.MSG.FIX.MEASURE.EXISTS";
    /**
     * "ALLOW.EDIT.PRECOMPUTE.VALUES" is dotted, and
     * "CUBE.PARTITION.PRECOMPUTE.VALUES.INSTRUCTIONS.TEXT" is another dotted key that contains
     * PRECOMPUTE.VALUES. CUBE_AGGREGATION_PRECOMPUTE_DESC uses underscores and is separate from
     * both.
     */
    public static final String ALLOW_EDIT_PRECOMPUTE_VALUES="ALLOW.EDIT.PRECOMPUTE.VALUES";
    public static final String CUBE_DIMENSION_GENERAL_PANEL_MATERIALIZED_VIEW="CUBE_DIMENSION_GENERAL_PANEL_MATERIALIZED_VIEW";
    public static final String MODELER_DERIVEDMEASURE_PARALLELPERIODPERDIFFTYPE_LABEL="MODELER.DERIVEDMEASURE.PARALLELPERIODPERDIFFTYPE_LABEL";
    public static final String CUBE_CREATE_TITLE="CUBE.CREATE.TITLE";
    public static final String EXPRESSION_EDITOR_REDO="EXPRESSION_EDITOR.REDO";
    public static final String JOBQMGR_DROPJOB_PROGRESSBAR_TITLE="JOBQMGR_DROPJOB_PROGRESSBAR_TITLE";
    public static final String TIME_GEN_WIZARD_GENERAL_STEP_CREATE_HIERARCHY="TIME_GEN_WIZARD_GENERAL_STEP_CREATE_HIERARCHY";
    public static final String GENERAL_DATA_SECURITY_PANEL_REMOVE_USER_BUTTON="GENERAL_DATA_SECURITY_PANEL_REMOVE_USER_BUTTON";
    public static final String CREATE_DERIVED_MEASURE_DIALOG_TITLE="CREATE_DERIVED_MEASURE_DIALOG.TITLE";
    public static final String TIME_GEN_WIZARD_LEVELS_STEP_INSTRUCTION="TIME_GEN_WIZARD_LEVELS_STEP_INSTRUCTION";
    public static final String DEFAULT_MEASURES_SELECTION_LINK="DEFAULT_MEASURES_SELECTION_LINK";
    public static final String IMPORTXML_FILE_NAME_LABEL="IMPORTXML_FILE_NAME_LABEL";
    public static final String SAVE_TO_TEMPLATE_DLG_OPTIONS_TAB_FILEFORMAT_OPTIONS="SAVE_TO_TEMPLATE_DLG.OPTIONS_TAB_FILEFORMAT_OPTIONS";
    public static final String EXPRESSION_EDITOR_SELECTION="EXPRESSION_EDITOR_SELECTION";
    public static final String DIMENSION_MEMBER_SELECTOR_HVIEWER_ERROR="DIMENSION_MEMBER_SELECTOR_HVIEWER_ERROR";
    public static final String BUILD_WIZARD_REF_METHODS_CUBEMV_LABEL="BUILD_WIZARD_REF_METHODS_CUBEMV_LABEL";
    public static final String BUILD_WIZARD_PROC_OPTS_ATOMIC_REFRESH_LABEL="BUILD_WIZARD_PROC_OPTS_ATOMIC_REFRESH_LABEL";
    public static final String EXPRESSION_EDITOR_VIEW_EXCEPTION="EXPRESSION_EDITOR.VIEW_EXCEPTION";
    public static final String OLAP_WORKSHEET="OLAP_WORKSHEET";
    public static final String CUBE_DROP_SUCCESS_MSG="CUBE_DROP_SUCCESS_MSG";
    /**
     * "MODELER.CUBE.PARTITION.AUTOMATICALLY_MANAGE_ORDER_LABEL" is spelled out in full, unlike
     * "SHOW.AUTOMANAGE.PARTITION.ORDER.CHECKBOX". The space before the literal on this line has no
     * effect on the value.
     */
    public static final String MODELER_CUBE_PARTITION_AUTOMATICALLY_MANAGE_ORDER_LABEL= "MODELER.CUBE.PARTITION.AUTOMATICALLY_MANAGE_ORDER_LABEL";
    public static final String TIME_GEN_WIZARD_LEVELS_STEP_SELECTED_COLUMN="TIME_GEN_WIZARD_LEVELS_STEP_SELECTED_COLUMN";
    public static final String CALCFACTORY_DLG_PREVIEW_COL_NAME="CALCFACTORY.DLG.PREVIEW.COL.NAME";
    public static final String MAP_PANEL_TABLE_MAP_KEY_COLUMN = "MAP_PANEL_TABLE_MAP_KEY_COLUMN";
    /**
     * This value starts "CALC_FACTORY." with an underscore, while every other calculation-factory
     * key starts "CALCFACTORY." without one. The lookup uses the string as written, so the bundle
     * entry must carry the CALC_FACTORY spelling.
     */
    public static final String CALC_FACTORY_DLG_NAMING_EDIT_TITLE="CALC_FACTORY.DLG.NAMING.EDIT.TITLE";
    public static final String READ_FROM_TEMPLATE_DLG_OBJECTS_TAB_TITLE="READ_FROM_TEMPLATE_DLG.OBJECTS_TAB_TITLE";
    public static final String CUBE_DIMENSION_HIERARCHY_SKIP_LEVEL="CUBE_DIMENSION_HIERARCHY_SKIP_LEVEL";
    public static final String CUBE_DIMENSION_ATTRIBUTE_INDEX_LABEL="CUBE_DIMENSION_ATTRIBUTE_INDEX_LABEL";
    public static final String CALC_TEMPLATE_ADD_STEP_TOOL_TIP="CALC_TEMPLATE_ADD_STEP_TOOL_TIP";
    public static final String BUILD_WIZARD_SCHED_RUN_IN_JOBQ_NOW_LABEL="BUILD_WIZARD_SCHED_RUN_IN_JOBQ_NOW_LABEL";
    public static final String MODELER_CUBE_PARTITION_PRECOMPUTE_NON_ZERO_ERROR_TEXT="MODELER.CUBE.PARTITION.PRECOMPUTE_NON_ZERO_ERROR_TEXT";
    public static final String EXPORT_TO_TABLE_DIALOG_OVERWRITE_MESSAGE="EXPORT_TO_TABLE.DIALOG.OVERWRITE.MESSAGE";
    public static final String RENAME_AW_PROGRESS_TITLE="RENAME_AW_PROGRESS_TITLE";
    public static final String IMPORTXML_PROGRESSBAR_WAIT_MSG="IMPORTXML_PROGRESSBAR_WAIT_MSG";
    public static final String BUILD_WIZARD_REF_METHODS_LOADNOSYNCH_LABEL="BUILD_WIZARD_REF_METHODS_LOADNOSYNCH_LABEL";
    public static final String OLAPDML_IDENTIFIER_STYLE="OLAPDML_IDENTIFIER_STYLE";
    public static final String MAP_CUBE_NO_MEASURES_MAPPED_MSG="MAP_CUBE_NO_MEASURES_MAPPED_MSG";
    public static final String CALCFACTORY_DLG_PREVIEW_COL_EXPRESSION="CALCFACTORY.DLG.PREVIEW.COL.EXPRESSION";
    /**
     * "MEASUREFOLDER.FETCH.MEASURELIST.TITLE" joins MEASUREFOLDER as one word.
     * MEASURE_FOLDER_DETAILS_LABEL and MEASURE_FOLDER_NEW_MENU_TEXT split it with an underscore,
     * so the folder keys do not share a common root string.
     */
    public static final String MEASUREFOLDER_FETCH_MEASURELIST_TITLE="MEASUREFOLDER.FETCH.MEASURELIST.TITLE";
    public static final String SAVE_PROGRAM_ERROR_AW_ATTACHED_RO="SAVE_PROGRAM_ERROR_AW_ATTACHED_RO";
    public static final String REALM_ACCESS_SETTING_PANEL_ROLE_LABEL="REALM_ACCESS_SETTING_PANEL_ROLE_LABEL";

	/**
	 * From here the declarations are indented with tabs; indentation does not affect the fields.
	 * NEWAW_NAME_LABEL joins NEWAW_DIALOG_TITLE, NEWAW_PROGRESSBAR_TITLE and
	 * NEWAW_ERROR_MSG_DUPLICATE_NAME as underscore-only keys.
	 */
	public static final String NEWAW_NAME_LABEL = "NEWAW_NAME_LABEL";
	public static final String CUBE_PARTITION_SELECTION_PANEL_MAX_SELECTIONS_ERROR_TITLE = "CUBE.PARTITION.SELECTION.PANEL.MAX_SELECTIONS_ERROR.TITLE";
	/**
	 * OLAP_WORKSHEET_ICON is a plain String key like all the others. The image and icon getters
	 * accept any key, so whether a lookup yields a usable resource depends only on the bundle
	 * entry and on MessagesBase, not on anything in this class.
	 */
	public static final String OLAP_WORKSHEET_ICON = "OLAP_WORKSHEET_ICON";
	public static final String DROP_MEASURE_DIALOG_MAKE_MEASURES_INVALID_RADIO = "DROP_MEASURE_DIALOG_MAKE_MEASURES_INVALID_RADIO";
	public static final String OLAP_PREFERENCES_TEMPLATE_NAME_FILE = "OLAP_PREFERENCES_TEMPLATE_NAME_FILE";
	public static final String NEW_PROGRAM_ERROR_TITLE = "NEW.PROGRAM.ERROR.TITLE";
	public static final String OLAPI_COMMENT_STYLE = "OLAPI_COMMENT_STYLE";
	public static final String BUILD_SPECIFICATION_MEASURE_SELECTION_ERROR_TITLE = "BUILD_SPECIFICATION_MEASURE_SELECTION_ERROR_TITLE";
	public static final String BUILD_PROGRESSBAR_TITLE = "BUILD_PROGRESSBAR_TITLE";
	public static final String CREATE_DERIVED_MEASURE_DIALOG_MEASURES_CREATED_NOTIFY = "CREATE_DERIVED_MEASURE_DIALOG.MEASURES_CREATED_NOTIFY";
	public static final String DROP_DIALOG_CONFIRM_TAB_LABEL = "DROP_DIALOG_CONFIRM_TAB_LABEL";
	public static final String ATTRIBUTE_LANGUAGE_SELECTOR_PANEL_ALL_LANGUAGES = "ATTRIBUTE_LANGUAGE_SELECTOR_PANEL_ALL_LANGUAGES";
	public static final String DROP_CASCADE_DIALOG_AFFECTED_MODEL_MSG = "DROP_CASCADE_DIALOG_AFFECTED_MODEL_MSG";
	public static final String MEASURE_AGGREGATION_RULES_HIER_DESC = "MEASURE_AGGREGATION_RULES_HIER_DESC";
	public static final String SOURCE_SELECTION_DIALOG_SCHEMA_LABEL = "SOURCE_SELECTION_DIALOG_SCHEMA_LABEL";
	public static final String CUBE_AGGREGATION_PRECOMPUTE_DESC = "CUBE_AGGREGATION_PRECOMPUTE_DESC";
	public static final String BUILD_WIZARD_SEL_OBJ_SELECTED_OBJ_LABEL = "BUILD_WIZARD_SEL_OBJ_SELECTED_OBJ_LABEL";
	public static final String MEASURE_CUBE_NAME_COLUMN = "MEASURE_CUBE_NAME_COLUMN";
	/**
	 * "CUBE.ENABLE_SQL_EXPRESSIONS" has a single dot after CUBE. The rest stays underscored, so an
	 * entry named CUBE.ENABLE.SQL.EXPRESSIONS would not be found.
	 */
	public static final String CUBE_ENABLE_SQL_EXPRESSIONS = "CUBE.ENABLE_SQL_EXPRESSIONS";
	public static final String DATA_SECURITY_GENERAL_PANEL_NO_MEMBER_EDIT_SELECTION_MSG = "DATA_SECURITY_GENERAL_PANEL_NO_MEMBER_EDIT_SELECTION_MSG";
	public static final String CUBE_DIMENSION_RENAME_PROGRESS_TITLE = "CUBE_DIMENSION_RENAME_PROGRESS_TITLE";
	public static final String CUBE_DIMENSION_STORAGE_PANEL_SURROGATE_KEYS_RADIO_BUTTON = "CUBE_DIMENSION_STORAGE_PANEL_SURROGATE_KEYS_RADIO_BUTTON";
	public static final String EXPORT_TO_TABLE_DIALOG_ERROR_UNABLE_TO_CREATE = "EXPORT_TO_TABLE.DIALOG.ERROR.UNABLE_TO_CREATE";
	public static final String MAP_PANEL_CHECK_SYNTAX = "MAP_PANEL_CHECK_SYNTAX";
	public static final String BUILD_WIZARD_REF_METHODS_LOADRETAIN_TOOLTIP = "BUILD_WIZARD_REF_METHODS_LOADRETAIN_TOOLTIP";
	public static final String CUBE_DIMENSION_DROP_ERROR_TITLE = "CUBE_DIMENSION_DROP_ERROR_TITLE";
	public static final String TIME_GEN_WIZARD_GENERAL_STEP_DIMENSION = "TIME_GEN_WIZARD_GENERAL_STEP_DIMENSION";
	public static final String BUILD_WIZARD_REF_METHODS_SORT_LABEL = "BUILD_WIZARD_REF_METHODS_SORT_LABEL";
	/**
	 * "BUILD_WIZARD.STATUS.BUILD_LOG_BUSYBAR" uses the same BUILD_WIZARD.STATUS dotted root as the
	 * build-completed and build-steps keys. The tail after the second dot stays underscored.
	 */
	public static final String BUILD_WIZARD_STATUS_BUILD_LOG_BUSYBAR = "BUILD_WIZARD.STATUS.BUILD_LOG_BUSYBAR";
	public static final String AGGREGATION_OPERATOR_HWFIRST = "AGGREGATION.OPERATOR.HWFIRST";
	public static final String MODELER_CUBE_PARTITION_PARTITION_NAME = "MODELER.CUBE.PARTITION.PARTITION_NAME";
	public static final String INTERVAL_DATATYPE_AND_INDEX_OPTION_ERROR_MSG = "INTERVAL_DATATYPE_AND_INDEX_OPTION_ERROR_MSG";
	public static final String CUBE_DIMENSION_STORAGE_PANEL_HIERARCHY_DATA_LABEL = "CUBE_DIMENSION_STORAGE_PANEL_HIERARCHY_DATA_LABEL";
	public static final String MAP_AUTO_TOOL_TIP = "MAP_AUTO_TOOL_TIP";
	public static final String CUBE_PARTITION_ATTACH_AW_MSG = "CUBE.PARTITION.ATTACH.AW.MSG";
	/**
	 * OLAPDML_STRING_STYLE, OLAPDML_IDENTIFIER_STYLE, OLAPI_COMMENT_STYLE and OLAPI_OPERATOR_STYLE
	 * form two style groups split by prefix. Each value equals its name, so these keys need no
	 * separator translation.
	 */
	public static final String OLAPDML_STRING_STYLE = "OLAPDML_STRING_STYLE";
	public static final String MAP_EXPRESSION_INVALID_MSG = "MAP_EXPRESSION_INVALID_MSG";
	public static final String REALM_ACCESS_SETTING_PANEL_INSERT = "REALM_ACCESS_SETTING_PANEL_INSERT";
	public static final String MODELER_DERIVEDMEASURE_CUMULATIVEMAXTYPE_LABEL = "MODELER.DERIVEDMEASURE.CUMULATIVEMAXTYPE_LABEL";
	public static final String BUILD_SPECIFICATION_CLEAR_MEASURE_SELECTION_LABEL = "BUILD_SPECIFICATION_CLEAR_MEASURE_SELECTION_LABEL";
	public static final String MAP_PANEL_TABLE_HIERARCHY_COLUMN = "MAP_PANEL_TABLE_HIERARCHY_COLUMN";
	public static final String EXPORT_TO_TABLE_DIALOG_ERROR_TEMPLATEVERSION = "EXPORT_TO_TABLE.DIALOG.ERROR.TEMPLATEVERSION";
	public static final String CUBE_MEASURE_FOLDER_RENAME_PROGRESS_TITLE = "CUBE_MEASURE_FOLDER_RENAME_PROGRESS_TITLE";
	public static final String DIALOG_APPLY_BUTTON_TEXT = "DIALOG_APPLY_BUTTON_TEXT";
	public static final String CALCFACTORY_DLG_PREVIEW_HEADER = "CALCFACTORY.DLG.PREVIEW.HEADER";
	public static final String CUBE_DIMENSION_ATTRIBUTE_LONG_DESCRIPTION_NAME = "CUBE_DIMENSION_ATTRIBUTE_LONG_DESCRIPTION_NAME";
	public static final String CUBE_MAP_VALIDATE_JOINS_MSG = "CUBE_MAP_VALIDATE_JOINS_MSG";
	public static final String PROPERTY_VIEWER_AW_PROGRAM_BASIC_NAME_LABEL = "PROPERTY_VIEWER.AW.PROGRAM.BASIC.NAME.LABEL";
	public static final String BUILD_SPECIFICATION_OLAPDML_EXPRESSION_COMPILE_SUCCESS_MSG = "BUILD_SPECIFICATION_OLAPDML_EXPRESSION_COMPILE_SUCCESS_MSG";
	/**
	 * "SEARCHBAR.SEARCH.FWD" is the forward counterpart of "SEARCHBAR.SEARCH.BCK". Only the last
	 * three letters differ, so the direction exists only in that final segment.
	 */
	public static final String SEARCHBAR_SEARCH_FWD = "SEARCHBAR.SEARCH.FWD";
	public static final String AGGREGATION_OPERATOR_WAVERAGE = "AGGREGATION.OPERATOR.WAVERAGE";
	public static final String JOBQMGR_DROPJOB_LABEL = "JOBQMGR_DROPJOB_LABEL";
	public static final String BUILD_WIZARD_SEL_OBJ_STEP_TITLE = "BUILD_WIZARD_SEL_OBJ_STEP_TITLE";
	public static final String DIALOG_HELP_BUTTON_TEXT = "DIALOG_HELP_BUTTON_TEXT";
	public static final String CUBE_VALIDATE_BUILDSPECS_DUPLICATE_NAME_ERROR = "CUBE_VALIDATE_BUILDSPECS_DUPLICATE_NAME_ERROR";
	public static final String EIF_EXPORT_DIALOG_LABEL_FILENAME = "EIF_EXPORT_DIALOG_LABEL_FILENAME";
	public static final String QUICK_DDL_TITLE = "QUICK_DDL_TITLE";
	public static final String CALCFACTORY_DLG_MSG_TITLE_SELECT_MEASURE = "CALCFACTORY.DLG.MSG.TITLE.SELECT.MEASURE";
	public static final String BUILD_VALIDATE_PROGRESSBAR_WAIT_MSG = "BUILD_VALIDATE_PROGRESSBAR_WAIT_MSG";
	public static final String MODELER_DERIVEDMEASURE_MOVINGAVERAGETYPE_LABEL = "MODELER.DERIVEDMEASURE.MOVINGAVERAGETYPE_LABEL";
	public static final String MAP_PANEL_MAP_SOURCE_SHORTCUT_MSG = "MAP_PANEL_MAP_SOURCE_SHORTCUT_MSG";
	public static final String BUILD_WIZARD_STATUS_DIMENSIONCOMPILE_TITLE = "BUILD_WIZARD_STATUS_DIMENSIONCOMPILE_TITLE";
	public static final String CREATE_DERIVED_MEASURES_DIALOG_DEPENDENCIES_WARNING = "CREATE_DERIVED_MEASURES_DIALOG.DEPENDENCIES_WARNING";
	public static final String TIME_GEN_ERROR_DLG_TITLE = "TIME_GEN_ERROR_DLG_TITLE";
	public static final String MEASURE_FOLDER_DETAILS_LABEL = "MEASURE_FOLDER_DETAILS_LABEL";
	public static final String EXPRESSION_EDITOR_OK = "EXPRESSION_EDITOR.OK";
	public static final String IMPORTXML_PROGRESSBAR_TITLE = "IMPORTXML_PROGRESSBAR_TITLE";
	/**
	 * "MODELER.DERIVEDMEASURE.TIMECALC_XML_EXPRESSION2" ends in a digit that is fixed text. It is
	 * looked up as the whole string, like the numbered build-wizard keys.
	 */
	public static final String MODELER_DERIVEDMEASURE_TIMECALC_XML_EXPRESSION2 = "MODELER.DERIVEDMEASURE.TIMECALC_XML_EXPRESSION2";
	public static final String MODELER_DERIVEDMEASURE_SUBTRACTTYPE_LABEL = "MODELER.DERIVEDMEASURE.SUBTRACTTYPE_LABEL";
	public static final String TIME_GEN_WIZARD_CREATING_TIME = "TIME_GEN_WIZARD_CREATING_TIME";
	public static final String BUILD_WIZARD_STATUS_BUILD_STEPS = "BUILD_WIZARD.STATUS.BUILD_STEPS";
	public static final String MAP_PANEL_ACTIVE_QUERY_BUILDER_TAB = "MAP_PANEL_ACTIVE_QUERY_BUILDER_TAB";
	public static final String BUILD_WIZARD_STATUS_REJECTEDRECORD_MESSAGE = "BUILD_WIZARD_STATUS_REJECTEDRECORD_MESSAGE";
	public static final String USER_SELECTION_DIALOG_ROLES_NODE = "USER_SELECTION_DIALOG_ROLES_NODE";
	public static final String ACL_NEW_MENU_TEXT = "ACL_NEW_MENU_TEXT";
	public static final String CREATE_DERIVED_MEASURE_DIALOG_INVALID_SYNTAX_TITLE = "CREATE_DERIVED_MEASURE_DIALOG.INVALID_SYNTAX_TITLE";
	public static final String OLAPBUILD_STATUS_DIALOG_BUILDPROCESS = "OLAPBUILD_STATUS_DIALOG_BUILDPROCESS";
	public static final String NEWAW_PROGRESSBAR_TITLE = "NEWAW_PROGRESSBAR_TITLE";
	public static final String READ_FROM_TEMPLATE_DLG_OPTIONS_TAB_INCLUDE_OLAPDML_OPTION = "READ_FROM_TEMPLATE_DLG.OPTIONS_TAB_INCLUDE_OLAPDML_OPTION";
	public static final String MODELER_MEASURE_DATA_VIEWER_TOOLTIP_QUERY_BUILDER = "MODELER.MEASURE.DATA.VIEWER.TOOLTIP.QUERY.BUILDER";
	public static final String CALCFACTORY_DLG_MSG_CALCS_CREATED = "CALCFACTORY.DLG.MSG.CALCS.CREATED";
	/**
	 * "EXPORT_TO_TABLE_DIALOG.DELETE.POPUP" places its first dot after DIALOG, not after
	 * EXPORT_TO_TABLE as in "EXPORT_TO_TABLE.DIALOG.FORM.OK". Export dialog keys therefore use
	 * three different shapes: this one, the dotted DIALOG form, and the all-underscore
	 * syntax-error key.
	 */
	public static final String EXPORT_TO_TABLE_DIALOG_DELETE_POPUP = "EXPORT_TO_TABLE_DIALOG.DELETE.POPUP";
	public static final String CREATE_DERIVED_MEASURE_DIALOG_NOTIFY_UPDATING_MEASURE = "CREATE_DERIVED_MEASURE_DIALOG.NOTIFY_UPDATING_MEASURE";
	public static final String USER_SELECTION_DIALOG_CANCEL = "USER_SELECTION_DIALOG_CANCEL";
	public static final String GENERIC_DROP_ERROR_TITLE = "GENERIC_DROP_ERROR_TITLE";
	public static final String BUILD_CLEAR_ERROR_MSG_MV_ENABLED = "BUILD_CLEAR_ERROR_MSG_MV_ENABLED";
	public static final String DROP_CASCADE_NO_CHOICE = "DROP_CASCADE_NO_CHOICE";
	public static final String USER_SELECTION_DIALOG_TITLE = "USER_SELECTION_DIALOG_TITLE";
	/**
	 * CUBE_DIMENSION_TYPE_AW_PANEL_TYPE_TIME and CUBE_DIMENSION_TYPE_AW_PANEL_TYPE_STANDARD differ
	 * only in their last word. They are matched as full strings, so a caller choosing between them
	 * has to pass the whole constant.
	 */
	public static final String CUBE_DIMENSION_TYPE_AW_PANEL_TYPE_TIME = "CUBE_DIMENSION_TYPE_AW_PANEL_TYPE_TIME";
	public static final String CUBE_STORAGE_COMPOSITEINDEX_NOT_PARTITIONED_ERROR_MSG = "CUBE_STORAGE_COMPOSITEINDEX_NOT_PARTITIONED_ERROR_MSG";
	public static final String BUILD_WIZARD_REF_METHODS_INSTRUCTION_MSG = "BUILD_WIZARD_REF_METHODS_INSTRUCTION_MSG";
	public static final String BUILD_WIZARD_REF_METHODS_FAST_LABEL = "BUILD_WIZARD_REF_METHODS_FAST_LABEL";
	/**
	 * OLAP_PREFERENCES_BUILD_LOG_LEVEL_STATS sits with the _NOTICE and _INFO variants. All three
	 * are separate literals, and this class does not order or rank them.
	 */
	public static final String OLAP_PREFERENCES_BUILD_LOG_LEVEL_STATS = "OLAP_PREFERENCES_BUILD_LOG_LEVEL_STATS";
	public static final String EXPRESSION_EDITOR_RELOAD_EXPRESSION = "EXPRESSION_EDITOR_RELOAD_EXPRESSION";
	public static final String MODELER_DERIVEDMEASURE_PERIODTODATETYPE_LABEL = "MODELER.DERIVEDMEASURE.PERIODTODATETYPE_LABEL";
	/**
	 * "CUBE.STORAGE.DIMENSION.GRID.SPARSE.COLUMN.LABEL" is fully dotted. The CUBE_STORAGE
	 * error-message keys use underscores, so both styles appear under the CUBE_STORAGE name
	 * prefix.
	 */
	public static final String CUBE_STORAGE_DIMENSION_GRID_SPARSE_COLUMN_LABEL = "CUBE.STORAGE.DIMENSION.GRID.SPARSE.COLUMN.LABEL";
	public static final String MAP_REFRESH_TOOL_TIP = "MAP_REFRESH_TOOL_TIP";
	public static final String MEASURE_MEASURE_NAME_COLUMN = "MEASURE_MEASURE_NAME_COLUMN";
	public static final String AW_FETCH_LIST = "AW.FETCH.LIST";
	public static final String MEASURE_AGGREGATION_RULES_ERROR_TITLE = "MEASURE_AGGREGATION_RULES_ERROR_TITLE";
	public static final String CUBE_DIMENSION_ATTRIBUTE_ROLE_END_DATE = "CUBE_DIMENSION_ATTRIBUTE_ROLE_END_DATE";
	public static final String BUILD_SPECIFICATION_OLAPDML_EXPRESSION_OLAPDML_COMMAND_LABEL = "BUILD_SPECIFICATION_OLAPDML_EXPRESSION_OLAPDML_COMMAND_LABEL";
	public static final String CUBE_PARTITION_QUERY_OBJORG_ERROR_MSG = "CUBE.PARTITION.QUERY.OBJORG.ERROR.MSG";
	public static final String BUILD_WIZARD_STATUS_BUILD_COMPLETED_MESSAGE = "BUILD_WIZARD.STATUS.BUILD_COMPLETED_MESSAGE";
	public static final String SOURCE_SELECTION_DIALOG_FILTER_LABEL = "SOURCE_SELECTION_DIALOG_FILTER_LABEL";
	public static final String MEASURE_FOLDER_NEW_MENU_TEXT = "MEASURE_FOLDER_NEW_MENU_TEXT";
	public static final String MAP_CUBE_SOME_MEASURES_UNMAPPED_MSG = "MAP_CUBE_SOME_MEASURES_UNMAPPED_MSG";
	public static final String BUILD_WIZARD_REF_METHODS_CUBE_SCRIPT_LABEL = "BUILD_WIZARD_REF_METHODS_CUBE_SCRIPT_LABEL";
	public static final String USERSELECTIONFILTERMODE_MULTISELECTION_TITLE = "USERSELECTIONFILTERMODE_MULTISELECTION_TITLE";
	public static final String MODELER_DERIVEDMEASURE_PARALLELPERIODTYPE_LABEL = "MODELER.DERIVEDMEASURE.PARALLELPERIODTYPE_LABEL";
	public static final String CUBE_VALIDATE_AGGRULES_SYNTAX_ERROR = "CUBE_VALIDATE_AGGRULES_SYNTAX_ERROR";
	public static final String BUILD_WIZARD_STATUS_BUILD_REJECTEDRECTABLELOG = "BUILD_WIZARD.STATUS.BUILD_REJECTEDRECTABLELOG";
	public static final String CUBE_DIMENSION_ATTRIBUTE_ROLE_USER = "CUBE_DIMENSION_ATTRIBUTE_ROLE_USER";
	public static final String DESCRIPTION_PANEL_VALUE_TITLE = "DESCRIPTION_PANEL_VALUE_TITLE";
	public static final String DATA_SECURITY_OLAP_DML_SPECIFY_RETURN_DATA_TYPE_LABEL = "DATA_SECURITY_OLAP_DML_SPECIFY_RETURN_DATA_TYPE_LABEL";
	public static final String REALM_ACCESS_SETTING_PANEL_ENTITY_TYPE_LABEL = "REALM_ACCESS_SETTING_PANEL_ENTITY_TYPE_LABEL";
	public static final String NAMESPACE_CONFLICT_PANEL_PARENT_LABEL = "NAMESPACE_CONFLICT_PANEL_PARENT_LABEL";
	public static final String EXPRESSION_EDITOR_CLEAR = "EXPRESSION_EDITOR.CLEAR";
	public static final String CUBE_STORAGE_COMPRESSION_MEAS_AGG_ERROR_MSG = "CUBE_STORAGE_COMPRESSION_MEAS_AGG_ERROR_MSG";
	public static final String MODELER_CUBE_PARTITION_NONE_SELECTION = "MODELER.CUBE.PARTITION.NONE.SELECTION";
	public static final String PIVOT_TOOL_CONTROLLER_RESULTS = "PIVOT_TOOL_CONTROLLER_RESULTS";
	public static final String VALIDATION_MEASURE_FOLDER_ATLEAST_ONE_MEASURE = "VALIDATION_MEASURE_FOLDER_ATLEAST_ONE_MEASURE";
	public static final String BUILD_COMPILE_ERROR_DLG_TITLE = "BUILD_COMPILE_ERROR_DLG_TITLE";
	public static final String BUILD_SPECIFICATION_PLSQL_EXPRESSION_LABEL = "BUILD_SPECIFICATION_PLSQL_EXPRESSION_LABEL";
	public static final String CUBE_DIMENSION_RENAME_ERROR_TITLE = "CUBE_DIMENSION_RENAME_ERROR_TITLE";
	public static final String IMPORTXML_FILE_TYPE = "IMPORTXML_FILE_TYPE";
	/**
	 * The value spells "CLEAR_SELETIONS_LABEL" exactly as the constant name does. The bundle entry
	 * has to use the same spelling, or the lookup finds no match.
	 */
	public static final String MODELER_CUBE_PARTITION_CLEAR_SELETIONS_LABEL = "MODELER.CUBE.PARTITION.CLEAR_SELETIONS_LABEL";
	public static final String CUBE_DIMENSION_LEVEL_RENAME_SUCCESS_MSG = "CUBE_DIMENSION_LEVEL_RENAME_SUCCESS_MSG";
	public static final String MATERIALIZED_VIEW_DIMENSION_WARNING_TITLE = "MATERIALIZED_VIEW_DIMENSION_WARNING_TITLE";
	public static final String TIME_GEN_WIZARD_GENERAL_STEP_DIM_ERROR_IN_ANOTHER_AW = "TIME_GEN_WIZARD_GENERAL_STEP_DIM_ERROR_IN_ANOTHER_AW";
	public static final String BUILD_CLEAR_PROMPT_MSG = "BUILD_CLEAR_PROMPT_MSG";
	/**
	 * This is the last public key constant. The two private fields that follow are the only ones
	 * here that are not part of the key set, and callers outside the class cannot read them.
	 */
	public static final String CUBE_DIMENSION_GENERAL_PANEL_MV_ON = "CUBE_DIMENSION_GENERAL_PANEL_MV_ON";
	/**
	 * The base name equals this class's fully qualified name and is handed to the MessagesBase
	 * constructor with this class's loader. As a private compile-time constant, it is already set
	 * when INSTANCE's initializer runs, even though both are static fields.
	 */
	private static final String BUNDLE_NAME = "oracle.olap.OLAPArb";
	/**
	 * Static fields initialize in declaration order when the class is first initialized, which
	 * happens on the first call to any static method below. If the MessagesBase constructor throws
	 * at that moment, class initialization fails, and later uses of OLAPArb in the same class
	 * loader raise NoClassDefFoundError instead of retrying.
	 */
	private static final OLAPArb INSTANCE = new OLAPArb();

	/**
	 * The constructor is private, so INSTANCE is the only object of this class. Passing
	 * OLAPArb.class.getClassLoader() ties bundle resolution to the loader that loaded this class,
	 * not to the calling thread's context loader.
	 */
	private OLAPArb() {
		super(BUNDLE_NAME, OLAPArb.class.getClassLoader());
	}

	/**
	 * The bundle comes from the single INSTANCE and is returned as MessagesBase supplies it.
	 * Callers that read keys from it directly bypass the String, image, icon and integer helpers
	 * below.
	 */
	public static ResourceBundle getBundle() {
		return INSTANCE.getResourceBundle();
	}

	/**
	 * The key is forwarded unchanged, so the exact string value of the constant, dots included, is
	 * what the bundle sees. What comes back for an absent key is decided by getStringImpl in
	 * MessagesBase.
	 */
	public static String getString(String key) {
		return INSTANCE.getStringImpl(key);
	}

	/**
	 * get is a second name for getString and reaches INSTANCE through it. For the same key, both
	 * therefore return the same result, including for a key that is absent from the bundle.
	 */
	public static String get(String key) {
		return getString(key);
	}

	/**
	 * Like the other getters, getImage accepts any String key and forwards it to INSTANCE.
	 * Choosing a key whose bundle entry can be turned into an Image is the caller's
	 * responsibility, because this class does no checking.
	 */
	public static Image getImage(String key) {
		return INSTANCE.getImageImpl(key);
	}

	/**
	 * args is a Java varargs array. format(KEY) passes an empty Object[], and format(KEY, a, b)
	 * passes new Object[]{a, b}. A single Object[] argument is used as the array itself, not
	 * wrapped, so its elements become the separate format arguments.
	 */
	public static String format(String key, Object... args) {
		return INSTANCE.formatImpl(key, args);
	}

	/**
	 * getIcon follows the same path as getImage but returns a Swing Icon from getIconImpl. The key
	 * string is passed through without change.
	 */
	public static Icon getIcon(String key) {
		return INSTANCE.getIconImpl(key);
	}

	/**
	 * The return type is the boxed Integer, not int. If the result is null, assigning it to an int
	 * variable throws NullPointerException during unboxing, so callers that need a primitive
	 * should handle the boxed value first.
	 */
	public static Integer getInteger(String key) {
		return INSTANCE.getIntegerImpl(key);
	}
}
