package oracle.olap;

import oracle.dbtools.raptor.utils.MessagesBase;

// Public string constants that serve as resource keys for labels, messages and titles used in OLAP dialogs.
public class OLAPArb extends MessagesBase {
    /**
     * Each value is a compile-time constant, so the compiler copies the literal into every class
     * that reads it. Changing a value here has no effect on callers that are already compiled
     * until they are rebuilt as well. The string itself, not the field name, is what has to match
     * the key in the message resources.
     */
    public static final java.lang.String CUBE_PARTITION_EXPLAIN_PANEL_SUMMARY_LABEL = "CUBE.PARTITION.EXPLAIN.PANEL.SUMMARY.LABEL";

    /**
     * Every value in the CALCFACTORY group is separated by dots, while the field names use
     * underscores. For these keys the field name and the value never match character for
     * character.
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
     * The value has a dot between CONFLICT and DETAILS, while the rest of it uses underscores. It
     * must stay exactly as written to keep matching its resource entry. Deriving the key from the
     * field name would give a different string.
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

    public static final java.lang.String DATATYPE_NONE = "DATATYPE.NONE";

    public static final java.lang.String CALCFACTORY_DLG_CALC_TAB = "CALCFACTORY.DLG.CALC.TAB";

    /**
     * This key and EXPRESSION_EDITOR_LOAD_XML are two distinct entries. This one joins its parts
     * with a dot, and the other uses underscores only. Renaming or merging either one changes
     * which resource text its callers receive.
     */
    public static final java.lang.String EXPRESSION_EDITOR_LOADXML = "EXPRESSION_EDITOR.LOADXML";

    public static final java.lang.String CALCULATED_MEASURES_LOADING_DIAGRAM = "CALCULATED_MEASURES_LOADING_DIAGRAM";

    public static final java.lang.String TIME_GEN_WIZARD_GENERAL_STEP_NUM_YEARS = "TIME_GEN_WIZARD_GENERAL_STEP_NUM_YEARS";

    public static final java.lang.String CUBE_MEASURE_ALLOWAUTODATATYPECHANGE = "CUBE_MEASURE_ALLOWAUTODATATYPECHANGE";

    public static final java.lang.String SOURCE_SELECTION_DIALOG_COLUMN_DATA_TYPE = "SOURCE_SELECTION_DIALOG_COLUMN_DATA_TYPE";

    public static final java.lang.String EXPRESSION_EDITOR_RESULT_VALID = "EXPRESSION_EDITOR.RESULT.VALID";

    public static final java.lang.String TIME_GEN_WIZARD_GENERAL_STEP_TABLE_ERROR_VIEW = "TIME_GEN_WIZARD_GENERAL_STEP_TABLE_ERROR_VIEW";

    /**
     * Only the first three words of this value are separated by dots, and the rest keep
     * underscores. NEW_PROGRAM_ERROR_INVALID_NAME and NEW_PROGRAM_ERROR_INVALID_NAME_KEYWORD have
     * the same mixed shape.
     */
    public static final java.lang.String NEW_PROGRAM_ERROR_MSG_DUPLICATE_NAME = "NEW.PROGRAM.ERROR.MSG_DUPLICATE_NAME";

    public static final java.lang.String TIME_GEN_WIZARD_GENERAL_STEP_DIM_ERROR_SYN = "TIME_GEN_WIZARD_GENERAL_STEP_DIM_ERROR_SYN";

    public static final java.lang.String DROP_CASCADE_DIALOG_DELETE_CALC_MEASURES_MSG = "DROP_CASCADE_DIALOG_DELETE_CALC_MEASURES_MSG";

    public static final java.lang.String CALCFACTORY_DLG_CREATING_CALCS_MSG = "CALCFACTORY.DLG.CREATING.CALCS.MSG";

    public static final java.lang.String BUILD_CLEAR_PROGRESSBAR_WAIT_MSG = "BUILD_CLEAR_PROGRESSBAR_WAIT_MSG";

    /**
     * The value switches to a dot before SUBMIT_CHANGES, and
     * CREATE_DERIVED_MEASURE_DIALOG_CUBE_NAME_LABEL follows the same pattern.
     */
    public static final java.lang.String CREATE_DERIVED_MEASURE_DIALOG_SUBMIT_CHANGES = "CREATE_DERIVED_MEASURE_DIALOG.SUBMIT_CHANGES";

    public static final java.lang.String REALM_ACCESS_SETTING_PANEL_ENTITY_LABEL = "REALM_ACCESS_SETTING_PANEL_ENTITY_LABEL";

    public static final java.lang.String CONFIG_DIALOG_EXPERT_SETTING = "CONFIG.DIALOG.EXPERT.SETTING";

    public static final java.lang.String EXPRESSION_EDITOR_APPEND = "EXPRESSION_EDITOR.APPEND";

    public static final java.lang.String EIF_IMPORT_DIALOG_LABEL_IMPORT_FROM = "EIF_IMPORT_DIALOG_LABEL_IMPORT_FROM";

    /**
     * The BUILD_WIZARD.STATUS keys use dots only after their first two words. The wizard keys
     * without STATUS, such as BUILD_WIZARD_SEL_OBJ_DIMENSIONS, use underscores throughout.
     */
    public static final java.lang.String BUILD_WIZARD_STATUS_BUILD_COMPLETED_TITLE = "BUILD_WIZARD.STATUS.BUILD_COMPLETED_TITLE";

    public static final java.lang.String REALM_ACCESS_SETTING_PANEL_CHILD_USER_LABEL = "REALM_ACCESS_SETTING_PANEL_CHILD_USER_LABEL";

    public static final java.lang.String CUBE_NEW_MENU_TEXT = "CUBE_NEW_MENU_TEXT";

    public static final java.lang.String IMPORT_TEMPLATE_TEMPLATE = "IMPORT.TEMPLATE.TEMPLATE";

    public static final java.lang.String PIVOT_TOOL_DIALOG_CREATE_DIMENSION_TABLE = "PIVOT_TOOL_DIALOG_CREATE_DIMENSION_TABLE";

    public static final java.lang.String USERSELECTIONFILTERMODE_MULTISELECTION_MSG = "USERSELECTIONFILTERMODE_MULTISELECTION_MSG";

    public static final java.lang.String BUILD_WIZARD_SEL_OBJ_DIMENSIONS = "BUILD_WIZARD_SEL_OBJ_DIMENSIONS";

    /**
     * Inside the dotted segments, words are joined with underscores, as in STANDARD_DEVIATION and
     * MEMBER_COUNT. The whole string is one key and has to be kept exactly as written, underscores
     * included.
     */
    public static final java.lang.String CUBE_PARTITION_ANALYSIS_REPORT_COLUMN_STANDARD_DEVIATION_LABEL = "CUBE.PARTITION.ANALYSIS.REPORT.COLUMN.STANDARD_DEVIATION.LABEL";

    /**
     * Values in the EXPORT_TO_TABLE group start with an underscore-joined prefix that is followed
     * by dotted segments. The field names replace every dot with an underscore.
     */
    public static final java.lang.String EXPORT_TO_TABLE_DIALOG_GRID_LOADING = "EXPORT_TO_TABLE.DIALOG.GRID.LOADING";

    public static final java.lang.String DROP_MEASURE_DEPENDENCIES_WARNING = "DROP_MEASURE_DEPENDENCIES_WARNING";

    public static final java.lang.String LANGUAGES_SELECTOR_DIALOG_TITLE = "LANGUAGES_SELECTOR_DIALOG_TITLE";

    public static final java.lang.String DML_PROGRAM_RENAME_PROGRESS_TITLE = "DML_PROGRAM_RENAME_PROGRESS_TITLE";

    /**
     * The trailing digit is part of the value. TITLE1 and TITLE0 are therefore separate keys, and
     * each needs its own resource entry.
     */
    public static final java.lang.String EXPRESSION_EDITOR_HELP_TAB_TITLE1 = "EXPRESSION_EDITOR_HELP_TAB_TITLE1";

    public static final java.lang.String EXPRESSION_EDITOR_HELP_TAB_TITLE0 = "EXPRESSION_EDITOR_HELP_TAB_TITLE0";

    /**
     * ORDER_ERROR1 here and ORDER_ERROR2 further down are distinct keys for the same wizard page.
     * Each numbered variant is a complete key of its own.
     */
    public static final java.lang.String BUILD_WIZARD_PAGE_SELECT_OBJECTS_ORDER_ERROR1 = "BUILD_WIZARD_PAGE_SELECT_OBJECTS_ORDER_ERROR1";

    public static final java.lang.String EIF_EXPORT_ERROR_MSG_NO_FILENAME = "EIF_EXPORT_ERROR_MSG_NO_FILENAME";

    public static final java.lang.String MAP_PANEL_QUERY = "MAP_PANEL_QUERY";

    public static final java.lang.String CUBE_DIMENSION_LEVEL_NAME_VALIDATION_ERROR_MSG = "CUBE_DIMENSION_LEVEL_NAME_VALIDATION_ERROR_MSG";

    public static final java.lang.String BUILD_WIZARD_PAGE_SELECT_OBJECTS_ORDER_ERROR2 = "BUILD_WIZARD_PAGE_SELECT_OBJECTS_ORDER_ERROR2";

    public static final java.lang.String BUILD_PROCESS_DROP_CONFIRMATION_MSG = "BUILD_PROCESS_DROP_CONFIRMATION_MSG";

    public static final java.lang.String BUILD_ANALYZE_CONFIRMATION_MSG = "BUILD_ANALYZE_CONFIRMATION_MSG";

    public static final java.lang.String DIMENSION_AGGOP_FROM_LEVEL = "DIMENSION.AGGOP.FROM.LEVEL";

    public static final java.lang.String BUILD_WIZARD_STATUS_BUILD_PROGRESSBAR_MESSAGE = "BUILD_WIZARD.STATUS.BUILD_PROGRESSBAR_MESSAGE";

    public static final java.lang.String CUBE_STORAGE_COMPRESSION_MV_ERROR_MSG = "CUBE_STORAGE_COMPRESSION_MV_ERROR_MSG";

    public static final java.lang.String CUBE_DIMENSION_ATTRIBUTE_ROLE_MEMBER_SHORT = "CUBE_DIMENSION_ATTRIBUTE_ROLE_MEMBER_SHORT";

    public static final java.lang.String CUBE_VALIDATE_MEASURES_ERROR = "CUBE.VALIDATE.MEASURES.ERROR";

    public static final java.lang.String USER_SELECTION_DIALOG_USERS_NODE = "USER_SELECTION_DIALOG_USERS_NODE";

    public static final java.lang.String BUILD_SPECIFICATION_OLAPDML_EXPRESSION_COMPILE_ERROR_TITLE = "BUILD_SPECIFICATION_OLAPDML_EXPRESSION_COMPILE_ERROR_TITLE";

    public static final java.lang.String DROP_CASCADE_DIALOG_CONFIRM_DELETE_MSG = "DROP_CASCADE_DIALOG_CONFIRM_DELETE_MSG";

    public static final java.lang.String EXPORT_TO_TABLE_DIALOG_FORM_OBJECT_TYPE = "EXPORT_TO_TABLE.DIALOG.FORM.OBJECT_TYPE";

    public static final java.lang.String HIERARCHY_EDITOR_PLUGIN_TITLE = "HIERARCHY_EDITOR_PLUGIN_TITLE";

    public static final java.lang.String QUICK_DDL_PROGRESSBAR_GEN_XML_MSG = "QUICK_DDL_PROGRESSBAR_GEN_XML_MSG";

    public static final java.lang.String BUILD_COMPILE_ERROR_MSG_MV_ENABLED = "BUILD_COMPILE_ERROR_MSG_MV_ENABLED";

    /**
     * The SAVE_TO_TEMPLATE_DLG and READ_FROM_TEMPLATE_DLG keys put a single dot after DLG.
     * Everything else in these values is joined with underscores.
     */
    public static final java.lang.String SAVE_TO_TEMPLATE_DLG_OUTPUT_FORMAT = "SAVE_TO_TEMPLATE_DLG.OUTPUT_FORMAT";

    public static final java.lang.String CUBE_DIMENSION_ATTRIBUTE_DESCRIPTION_NAME = "CUBE_DIMENSION_ATTRIBUTE_DESCRIPTION_NAME";

    public static final java.lang.String GENERAL_TITLE = "GENERAL.TITLE";

    public static final java.lang.String TIME_GEN_WIZARD_CREATE_TIME_TABLE_MENU_NAME = "TIME_GEN_WIZARD_CREATE_TIME_TABLE_MENU_NAME";

    public static final java.lang.String APP_TOOLBAR_HELP_TOOLTIP = "APP.TOOLBAR.HELP.TOOLTIP";

    public static final java.lang.String MEASURE_PICKER_MEASURES = "MEASURE_PICKER_MEASURES";

    public static final java.lang.String CALCFACTORY_DLG_XMLFILE = "CALCFACTORY.DLG.XMLFILE";

    public static final java.lang.String JOBQMGR_STOPJOB_ERROR_TITLE = "JOBQMGR_STOPJOB_ERROR_TITLE";

    public static final java.lang.String MEASURE_DATA_VIEWER_MENU_QUERY_BUILDER = "MEASURE.DATA.VIEWER.MENU.QUERY.BUILDER";

    public static final java.lang.String BUILD_WIZARD_REF_METHODS_OBJ_NAME_LABEL = "BUILD_WIZARD_REF_METHODS_OBJ_NAME_LABEL";

    public static final java.lang.String CUBE_DIMENSION_ATTRIBUTE_DESCRIPTION = "CUBE_DIMENSION_ATTRIBUTE_DESCRIPTION";

    public static final java.lang.String MEASURE_DATA_VIEWER_MENU_PRINT_GRAPH = "MEASURE.DATA.VIEWER.MENU.PRINT.GRAPH";

    public static final java.lang.String MAP_CUBE_ALL_MEASURES_MAPPED_MSG = "MAP_CUBE_ALL_MEASURES_MAPPED_MSG";

    public static final java.lang.String NEWCUBE_ERROR_TITLE = "NEWCUBE_ERROR_TITLE";

    public static final java.lang.String NEW_PROGRAM_ERROR_INVALID_NAME_KEYWORD = "NEW.PROGRAM.ERROR.INVALID_NAME_KEYWORD";

    /**
     * The value has a dot inside it (BUILD.PROCESS) that the field name does not show. When adding
     * a translation or searching for the key, copy the string rather than the identifier.
     */
    public static final java.lang.String NAMESPACE_CONFLICT_WITH_BUILD_PROCESS_ERR_MSG = "NAMESPACE_CONFLICT_WITH_BUILD.PROCESS_ERR_MSG";

    public static final java.lang.String CALCFACTORY_INVALID_SYNTAX = "CALCFACTORY.INVALID.SYNTAX";

    public static final java.lang.String CUBE_RENAME_DLG_TITLE = "CUBE_RENAME_DLG_TITLE";

    public static final java.lang.String OLAP_METADATA_ERROR = "OLAP_METADATA_ERROR";

    /**
     * This key is paired with CUBE_VALIDATE_AGGRULES_DIMENSION_ERROR2. The two differ only in
     * their final digit, and each has to exist in the resources on its own.
     */
    public static final java.lang.String CUBE_VALIDATE_AGGRULES_DIMENSION_ERROR1 = "CUBE_VALIDATE_AGGRULES_DIMENSION_ERROR1";

    public static final java.lang.String BUILD_SPECIFICATIONS_AVAILABLE_MEASURE_LIST_LABEL = "BUILD_SPECIFICATIONS_AVAILABLE_MEASURE_LIST_LABEL";

    public static final java.lang.String CUBE_VALIDATE_AGGRULES_DIMENSION_ERROR2 = "CUBE_VALIDATE_AGGRULES_DIMENSION_ERROR2";

    /**
     * This is a separate key from EXPRESSION_EDITOR_LOADXML. The two values differ, so each needs
     * its own resource entry.
     */
    public static final java.lang.String EXPRESSION_EDITOR_LOAD_XML = "EXPRESSION_EDITOR_LOAD_XML";

    public static final java.lang.String READ_FROM_TEMPLATE_DLG_XML_TAB_TITLE = "READ_FROM_TEMPLATE_DLG.XML_TAB_TITLE";

    public static final java.lang.String BUILD_WIZARD_STATUS_BUILD_DIMENSIONCOMPTABLELOG = "BUILD_WIZARD.STATUS.BUILD_DIMENSIONCOMPTABLELOG";

    public static final java.lang.String EXPORT_TO_TABLE_DIALOG_ERROR_OBJECT_NOT_FOUND_FILE = "EXPORT_TO_TABLE.DIALOG.ERROR.OBJECT_NOT_FOUND_FILE";

    public static final java.lang.String EXPORT_TO_TABLE_DIALOG_TITLE_EXPORT = "EXPORT_TO_TABLE.DIALOG.TITLE.EXPORT";

    /**
     * Like the other CUBE.PARTITION keys, this value is dotted, with underscores inside a segment
     * (TOO_MANY_PARTITIONS). CUBE_PARTITION_GET_PARTITION_COUNT_MSG, by contrast, uses underscores
     * only.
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

    public static final java.lang.String AW_FETCH_TITLE = "AW.FETCH.TITLE";

    public static final java.lang.String NEW_PROGRAM_ERROR_INVALID_NAME = "NEW.PROGRAM.ERROR.INVALID_NAME";

    public static final java.lang.String EXPRESSION_EDITOR_RELOAD_EXPRESSION_TITLE = "EXPRESSION_EDITOR_RELOAD_EXPRESSION_TITLE";

    public static final java.lang.String TIME_GEN_WIZARD_LEVELS_STEP_TYPE_COLUMN = "TIME_GEN_WIZARD_LEVELS_STEP_TYPE_COLUMN";

    public static final java.lang.String BUILD_PROCESS_DROP_ERROR_TITLE = "BUILD_PROCESS_DROP_ERROR_TITLE";

    public static final java.lang.String CREATE_DERIVED_MEASURE_DIALOG_CUBE_NAME_LABEL = "CREATE_DERIVED_MEASURE_DIALOG.CUBE_NAME_LABEL";
}
