/*
 * Builds and drives a hidden SWT window for translating the text found in templates and .vcs
 * files, with every method sharing static state. create lays out the widgets and default paths;
 * refresh, or either browse button, then fills the data by calling loadTranslationFile before
 * reload, which parses each template into an mmgenerate and each .vcs file into field vectors,
 * registering translatable strings through addEntry or addIndexedEntry. Each distinct trimmed
 * string owns one TranslationEntry in entries and one table row, and showSelectedEntry moves text
 * between the edit fields and that entry. saveTranslationFile writes the entries to the
 * translation file, and saveTranslations writes translated generator output and .vcs files into
 * the output directory.
 */
import com.iv.flash.api.Rect;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import bralania.mmgenerate;
import bralania.mmutil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * The translation dialog used to translate the generated files
 *
 */
public class TranslationDialog {
    /**
     * One row per TranslationEntry, column 0 the original and column 1 the translation, appended
     * in the order strings are first registered.
     */
    private static Table table = null;
    /**
     * Maps each trimmed original to its TranslationEntry; it is the only lookup index, so strings
     * differing only in surrounding spaces share one entry.
     */
    private static Hashtable entries = new Hashtable();
    private static Text sourceText = null;
    private static Text translationText = null;
    private static Text detailText = null;

    /**
     * One mmgenerate per template parsed by the last loadTemplates; saveTranslations regenerates
     * output from these, and an empty vector makes isEmpty true.
     */
    private static Vector mmGenerators = new Vector();
    /**
     * Maps a .vcs file name, without its directory, to a Vector of lines, each line a Vector of
     * its comma fields; saveTranslations writes each back into the output directory under the same
     * name.
     */
    private static Hashtable sectionsByFile = new Hashtable();

    /**
     * These directory paths end with the file separator, because file names are appended to them
     * directly.
     */
    private static String outputDir = null;
    private static String templateDir = null;
    private static String translationFile = null;

    /**
     * Table row whose text is in the edit fields, or -1; showSelectedEntry writes the edited
     * translation back to this row before loading another.
     */
    private static int selectedIndex = -1;

    private static Text templateDirText;
    private static Button templateBrowseButton;
    private static DirectoryDialog directoryDialog;
    private static FileDialog fileDialog;
    private static Text translationFileText;
    private static Button translationBrowseButton;
    private static Label statusLabel = null;

    /**
     * Counts from the last loadTranslationFile: records read, and records whose translation was
     * not <EMPTY>; refresh shows them in the status label.
     */
    private static int linesLoaded;
    private static int linesTranslated;

    /**
     * Create the (hidden) translation dialog
     */
    public static Shell create(Shell shell) {
        Shell result;
        Composite composite;
        Composite editComposite;
        Composite directoryComposite;
        Label label;
        Button button;
        FillLayout buttonLayout;

        // ShellCloseListener built with this shell only hides it on close, so it can be reopened
        // with its state intact; nothing is loaded here, refresh fills it later.
        result = new Shell(shell, SWT.DIALOG_TRIM | SWT.RESIZE);
        result.setText(Messages.getString("TranslationDialogImpl.0"));
        result.addShellListener(
            new ShellCloseListener(result));

        directoryDialog = new DirectoryDialog(result, SWT.OPEN);
        directoryDialog.setText(Messages.getString("TranslationDialogImpl.1"));

        fileDialog = new FileDialog(result, SWT.SAVE);
        fileDialog.setText(Messages.getString("TranslationDialogImpl.2"));

        result.setVisible(false);
        result.setSize(800, 500);

        // Two columns: the left composite holds the path bar and the string table, the right one
        // the edit fields; the status label and button bar below span both.
        GridLayout layout = new GridLayout();
        result.setLayout(layout);
        layout.numColumns = 2;

        GridData data = new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.FILL_BOTH);

        // create & layout left panel
        composite = new Composite(result, SWT.NONE);
        composite.setLayoutData(data);
        composite.setLayout(new GridLayout());

        data = new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.FILL_BOTH);
        data.widthHint = 200;
        editComposite = new Composite(result, SWT.NONE);
        editComposite.setLayoutData(data);
        editComposite.setLayout(new GridLayout());

        data = new GridData(GridData.FILL_HORIZONTAL);
        data.heightHint = 20;
        data.horizontalSpan = 2;

        statusLabel = new Label(result, SWT.NONE);
        statusLabel.setLayoutData(data);

        data = new GridData(SWT.NONE);
        data.grabExcessHorizontalSpace = true;
        data.heightHint = (AppUtils.currentMode == AppUtils.modeLaunch ? 28 : 20);

        directoryComposite = new Composite(composite, SWT.NONE);

        layout = new GridLayout();

        directoryComposite.setLayoutData(data);
        // Six columns hold the label, text box and browse button for the template directory, then
        // the same three for the translation file.
        layout.numColumns = 6;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        layout.horizontalSpacing = 0;
        directoryComposite.setLayout(layout);

        data = new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.FILL_BOTH);
        label = new Label(directoryComposite, SWT.NONE);
        label.setText(Messages.getString("TranslationDialogImpl.3"));
        label.setLayoutData(data);

        data = new GridData(GridData.FILL_VERTICAL);
        data.widthHint = 120;
        templateDirText = new Text(directoryComposite, SWT.BORDER);
        templateDirText.setLayoutData(data);

        data = new GridData(GridData.FILL_VERTICAL);
        data.widthHint = 40;
        templateBrowseButton = new Button(directoryComposite, SWT.PUSH);
        templateBrowseButton.setText("..."); //$NON-NLS-1$
        templateBrowseButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // The chosen directory gets a trailing separator because loadTemplates and
                // loadVcsFiles append file names directly. Entries are not cleared here, so
                // strings from the previous template directory stay in the table next to the new
                // ones.
                getDirectoryDialog().setFilterPath(getOutputDir());
                String directory = getDirectoryDialog().open();
                if (directory != null) {
                    TranslationDialog.setTemplateDir(directory + java.io.File.separator);
                    getTemplateDirText().setText(getTemplateDir());
                    TranslationDialog.reload();
                }
            }
        });
        templateBrowseButton.setLayoutData(data);

        data = new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.FILL_BOTH);
        label = new Label(directoryComposite, SWT.NONE);
        label.setText(Messages.getString("TranslationDialogImpl.4"));
        label.setLayoutData(data);

        data = new GridData(GridData.FILL_VERTICAL);
        data.widthHint = 120;
        translationFileText = new Text(directoryComposite, SWT.BORDER);
        translationFileText.setLayoutData(data);

        data = new GridData(GridData.FILL_VERTICAL);
        data.widthHint = 40;
        translationBrowseButton = new Button(directoryComposite, SWT.PUSH);
        translationBrowseButton.setText("..."); //$NON-NLS-1$
        translationBrowseButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Only .vct files are offered, starting below the install directory.
                String[] filterExtensions = new String[1];
                filterExtensions[0] = "*.vct"; //$NON-NLS-1$		
                getFileDialog().setFilterExtensions(filterExtensions);
                getFileDialog().setFilterNames(null);
                getFileDialog().setFilterPath(AppUtils.maker.installDir + Messages.getString("TranslationDialogImpl.5") + java.io.File.separator); //$NON-NLS-1$
                String fn = getFileDialog().open();
                if (fn != null) {
                    TranslationDialog.setTranslationFile(fn);
                    // For a chosen /work/de/translation.vct the output directory becomes
                    // /work/de/, keeping the trailing separator.
                    TranslationDialog.setOutputDir(fn.substring(0, fn.lastIndexOf(java.io.File.separator) + 1));
                    getTranslationFileText().setText(getTranslationFile());
                    // With the table emptied, showSelectedEntry finds no selection, clears the
                    // edit fields and resets selectedIndex to -1; its write-back step finds no
                    // entry in the cleared map and does nothing.
                    getEntries().clear();
                    getTable().removeAll();
                    showSelectedEntry();
                    // The file must load before reload: addEntry only uses a translation when it
                    // creates an entry, so loading first keeps the file's translations, while a
                    // template scan first would create the entries with empty ones.
                    loadTranslationFile();
                    reload();
                }
            }
        });
        translationBrowseButton.setLayoutData(data);

        data = new GridData(GridData.FILL_HORIZONTAL);
        data.heightHint = 20;
        label = new Label(composite, SWT.NONE);
        label.setText(Messages.getString("TranslationDialogImpl.6")); //$NON-NLS-1$
        label.setLayoutData(data);

        data = new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.FILL_BOTH);
        // Single selection, so showSelectedEntry can read the first selected item.
        table = new Table(composite, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        table.setLayoutData(data);
        table.setLinesVisible(true);
        table.setHeaderVisible(true);
        // Each selection change commits the previous row's edit and loads the new row.
        table.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                showSelectedEntry();
            }
        });

        TableColumn tableColumn = new TableColumn(table, SWT.LEFT);
        tableColumn.setWidth(200);
        tableColumn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
            }
        });
        tableColumn.setText(Messages.getString("TranslationDialogImpl.15"));

        tableColumn = new TableColumn(table, SWT.LEFT);
        tableColumn.setWidth(200);
        tableColumn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
            }
        });
        tableColumn.setText(Messages.getString("TranslationDialogImpl.16"));

        data = new GridData(GridData.FILL_HORIZONTAL);
        data.heightHint = 20;
        label = new Label(editComposite, SWT.NONE);
        label.setText(Messages.getString("TranslationDialogImpl.17"));
        label.setLayoutData(data);

        data = new GridData(GridData.FILL_HORIZONTAL);
        data.heightHint = 50;
        sourceText = new Text(editComposite, SWT.MULTI | SWT.WRAP | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        sourceText.setLayoutData(data);
        // Read-only because showSelectedEntry uses this text as the key of the entry being edited;
        // changing it would break the write-back.
        sourceText.setEditable(false);

        data = new GridData(GridData.FILL_HORIZONTAL);
        data.heightHint = 20;
        label = new Label(editComposite, SWT.NONE);
        label.setText(Messages.getString("TranslationDialogImpl.18"));
        label.setLayoutData(data);

        data = new GridData(GridData.FILL_HORIZONTAL);
        data.heightHint = 25;
        translationText = new Text(editComposite, SWT.BORDER);
        translationText.setLayoutData(data);
        translationText.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
                // Enter jumps to the next row still lacking a translation. Example: rows 0 to 4,
                // row 1 edited, rows 2 and 3 translated: the selection moves to 2, then 3, then
                // stops at 4. It never passes the last row, even a translated one, and nothing
                // happens when the current row is the last or none is selected.
                if (e.keyCode == SWT.CR) {
                    // The static selectedIndex still names the row being edited, so
                    // showSelectedEntry can store its text.
                    int nextRow = getTable().getSelectionIndex();
                    if (nextRow > -1 && (nextRow < getTable().getItemCount() - 1)) {
                        nextRow++;
                        getTable().setSelection(nextRow);
                        while ((nextRow < getTable().getItemCount() - 1) &&
                                getTable().getSelection()[0].getText(1).length() > 0) {
                            nextRow++;
                            getTable().setSelection(nextRow);
                        }
                        getTable().setSelection(nextRow);
                        showSelectedEntry();
                    }
                }
            }
        });

        data = new GridData(GridData.FILL_HORIZONTAL);
        data.heightHint = 20;
        label = new Label(editComposite, SWT.NONE);
        label.setText(Messages.getString("TranslationDialogImpl.19"));
        label.setLayoutData(data);

        data = new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.FILL_BOTH);
        // Read-only list of where the selected string occurs, filled by showSelectedEntry.
        detailText = new Text(editComposite, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        detailText.setLayoutData(data);
        detailText.setEditable(false);

        //create & layout button bar  
        data = new GridData(GridData.FILL_HORIZONTAL);
        data.heightHint = 30;
        data.horizontalSpan = 2;
        composite = new Composite(result, SWT.NONE);
        composite.setLayoutData(data);

        buttonLayout = new FillLayout();
        composite.setLayout(buttonLayout);
        buttonLayout.spacing = 20;

        // The first button saves the translation file and hides the dialog, the second generates
        // translated output and keeps it open, the third hides it without saving.
        button = new Button(composite, SWT.PUSH);
        button.setText(Messages.getString("TranslationDialogImpl.20"));
        button.addSelectionListener(new SaveCloseListener(result));

        button = new Button(composite, SWT.PUSH);
        button.setText(Messages.getString("TranslationDialogImpl.21"));
        button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                TranslationDialog.saveTranslations();
            }
        });

        button = new Button(composite, SWT.PUSH);
        button.setText(Messages.getString("TranslationDialogImpl.22"));
        button.addSelectionListener(
            new CancelListener(result));

        // Defaults all lie under the install directory: translation file and output in
        // translatedfiles, templates in templates.
        translationFile = AppUtils.maker.installDir + "translatedfiles" + java.io.File.separator + "translation.vct"; //$NON-NLS-1$
        outputDir = AppUtils.maker.installDir + "translatedfiles" + java.io.File.separator; //$NON-NLS-1$
        templateDir = AppUtils.maker.installDir + "templates" + java.io.File.separator; //$NON-NLS-1$
        templateDirText.setText(templateDir);
        translationFileText.setText(translationFile);

        result.layout();

        return result;
    }

    public static void showSelectedEntry() {
        // Step one stores the pending edit: the entry is found by the original shown in
        // sourceText, its translation taken from translationText and copied into column 1 of the
        // row at selectedIndex. This must run before the selection is read below, which overwrites
        // both fields.
        if (selectedIndex != -1) {
            String original = sourceText.getText();
            TranslationEntry entry = (TranslationEntry) entries.get(original);
            if (entry != null) {
                entry.original = original;
                entry.translation = translationText.getText();
                table.getItem(selectedIndex).setText(1, entry.translation);
            }
        }

        // Step two loads the selected row into the edit fields and remembers its index.
        if (table.getSelectionIndex() > -1) {
            String original = table.getSelection()[0].getText(0);
            String translation = table.getSelection()[0].getText(1);
            sourceText.setText(original);
            translationText.setText(translation);
            selectedIndex = table.getSelectionIndex();
            // The row text equals the entry key, since addEntry and addIndexedEntry create both
            // from the same trimmed string.
            TranslationEntry entry = (TranslationEntry) entries.get(original);

            // Section occurrences are listed as file and section, then line occurrences with their
            // field index, one per line; a .vcs word in field 2 of line Home in menu.vcs shows as
            // menu.vcs, Home and 2 separated by tabs.
            String s = "";
            for (int i = 0; i < entry.sectionItems.size(); i++) {
                SectionItem item = (SectionItem) entry.sectionItems.elementAt(i);
                s += (item.file + "\t\t" + item.section + "\r\n");
            }
            for (int i = 0; i < entry.lineItems.size(); i++) {
                LineItem item = (LineItem) entry.lineItems.elementAt(i);
                s += (item.file + "\t\t" + item.section + "\t" + item.index + "\r\n");
            }
            detailText.setText(s);
        } else {
            sourceText.setText("");
            translationText.setText("");
            selectedIndex = -1;
        }
    }

    public static void reload() {
        // Templates are scanned before .vcs files, so within a reload their new strings get the
        // earlier table rows.
        loadTemplates();
        loadVcsFiles();
        System.gc();
    }

    private static void loadTemplates() {
        //Load the templates, generate an appletGenerator for each
        //and add the entries to the table
        statusLabel.setText(Messages.getString("TranslationDialogImpl.28"));
        // The generator list is replaced on each call, but entries and table rows are kept, so
        // earlier strings and their translations survive a reload.
        mmGenerators = new Vector();
        System.gc();
        java.io.File outputDirFile = new java.io.File(outputDir);
        outputDirFile.mkdirs();
        String[] files = new java.io.File(templateDir).list();
        for (int i = 0; i < files.length; i++) {
            String sourceFileName = templateDir + files[i];
            if (sourceFileName.toLowerCase().endsWith(".jar") //$NON-NLS-1$
                || sourceFileName.toLowerCase().endsWith(".swf") //$NON-NLS-1$
                || sourceFileName.toLowerCase().endsWith(".js")) //$NON-NLS-1$
                {
                String templateText = mmutil.readFileLocal(sourceFileName);
                // A .jar is read again with AppUtils.readParameterFile, replacing the plain read;
                // a null result skips the file.
                if (sourceFileName.toLowerCase().endsWith(".jar")) //$NON-NLS-1$                    	
                    templateText = AppUtils.readParameterFile(sourceFileName);
                if (templateText == null)
                    //couldn't read that file
                    continue;
                // The parameter block runs from <APPLETINFO> to the end of the first marker
                // present, tried in the order </GENERATED>, </HTMLGENERATOR>, </HTML>; a file
                // lacking <APPLETINFO> or all three markers is skipped.
                String endline = "</GENERATED>"; //$NON-NLS-1$
                int appletInfoOffset = templateText.indexOf("<APPLETINFO>"); //$NON-NLS-1$

                int endindex = templateText.indexOf(endline);
                if (endindex == -1) {
                    endline = "</HTMLGENERATOR>"; //$NON-NLS-1$
                }
                if (templateText.indexOf(endline) == -1) {
                    endline = "</HTML>"; //$NON-NLS-1$
                }
                endindex = templateText.indexOf(endline);
                if (appletInfoOffset > -1 && endindex > -1) {
                    // The substring includes the closing marker, since the end is moved past its
                    // length.
                    String params = templateText.substring(appletInfoOffset, endindex + endline.length());
                    StringBuffer log = new StringBuffer();
                    log.append(Messages.getString("vac.13") + "\r\n"); //$NON-NLS-1$
                    mmgenerate appletGenerator = new mmgenerate();
                    try {
                        // Configuration errors are reported, but the generator is still added
                        // below, so whatever lines it holds are scanned and it takes part in
                        // saveTranslations.
                        appletGenerator.configureWithBytes(AppUtils.maker.installDir, templateDir, outputDir, outputDir,
                                                      outputDir, params, false, false, new Rect(0, 0, 0, 0),
                                                      StringDecoder.decode(), "", //$NON-NLS-1$
                                                      log);
                    } catch (Exception e) {
                        log.append(Messages.getString("vac.22") //$NON-NLS-1$
                                   + e.toString());
                        System.out.println(e.toString() + ":" + sourceFileName + ": " + params); //$NON-NLS-1$//$NON-NLS-2$
                        e.printStackTrace(System.out);
                        AppUtils.showError(Messages.getString("TranslationDialogImpl.59"), //$NON-NLS-1$
                            Messages.getString("vac.23") + log.toString()); //$NON-NLS-1$
                    }
                    mmGenerators.addElement(appletGenerator);
                    // Each of the three line lists holds String[] pairs of key and text; the text
                    // becomes the original and the key the section, under the generator's
                    // appletname value as the file.
                    for (int titleIndex = 0; titleIndex < appletGenerator.scriptLines.size(); titleIndex++) {
                        String[] titleItem =
                            (String[]) appletGenerator.scriptLines.elementAt(titleIndex);
                        // Texts with no letters, file names and link targets are not offered for
                        // translation.
                        if (isSimpleToken(titleItem[1]) || isSkippable(titleItem[1]))
                            continue;
                        addEntry((String) appletGenerator.appletInfoValues.get("appletname"), //$NON-NLS-1$
                                 titleItem[0], titleItem[1], ""); //$NON-NLS-1$
                    }

                    for (int linkIndex = 0; linkIndex < appletGenerator.generatedLines.size();
                             linkIndex++) {
                        String[] linkItem =
                            (String[]) appletGenerator.generatedLines.elementAt(linkIndex);
                        if (isSimpleToken(linkItem[1]) || isSkippable(linkItem[1]))
                            continue;
                        if (linkItem[0].endsWith("_GS")) //$NON-NLS-1$
                            continue;
                        addEntry((String) appletGenerator.appletInfoValues.get("appletname"), //$NON-NLS-1$
                                 linkItem[0], linkItem[1], ""); //$NON-NLS-1$
                    }
                    for (int hoverIndex = 0; hoverIndex < appletGenerator.htmlLines.size();
                             hoverIndex++) {
                        String[] hoverItem =
                            (String[]) appletGenerator.htmlLines.elementAt(hoverIndex);
                        if (isSimpleToken(hoverItem[1]) || isSkippable(hoverItem[1]))
                            continue;
                        addEntry((String) appletGenerator.appletInfoValues.get("appletname"), //$NON-NLS-1$
                                 hoverItem[0], hoverItem[1], ""); //$NON-NLS-1$
                    }
                }
            }
        }
        statusLabel.setText(""); //$NON-NLS-1$
    }

    public static void refresh() {
        // Loads only while no generator exists, so on first use or after a template directory
        // produced none; otherwise only the status is updated with the counts from the last
        // loadTranslationFile.
        if (isEmpty()) {
            loadTranslationFile();
            reload();
        }
        statusLabel.setText("Number of lines loaded " + linesLoaded + ", translated  " + linesTranslated);
    }

    private static void loadVcsFiles() {
        statusLabel.setText(Messages.getString("TranslationDialogImpl.42"));
        // Each .vcs file in the template directory is split into lines; StringTokenizer treats CR
        // and LF as delimiters and drops empty lines.
        String[] files = new java.io.File(templateDir).list();
        for (int i = 0; i < files.length; i++) {
            String sourceFileName = templateDir + files[i];
            if (sourceFileName.toLowerCase().endsWith(".vcs") //$NON-NLS-1$
                        ) {
                String vcsSource = mmutil.readFileLocal(sourceFileName);
                Vector lines = new Vector();
                StringTokenizer lineTokenizer = new StringTokenizer(vcsSource, "\r\n"); //$NON-NLS-1$
                while (lineTokenizer.hasMoreTokens()) {
                    String line = lineTokenizer.nextToken();
                    // One leading { and one trailing } are removed. Example:
                    // {button,Home,Start,,red} gives button, Home, Start, an empty field and red;
                    // Start and red become indexed entries at positions 2 and 4 under section
                    // Home, and the empty field is skipped as a simple token.
                    if (line.startsWith("{")) //$NON-NLS-1$
                        line = line.substring(1);
                    if (line.endsWith("}")) //$NON-NLS-1$
                        line = line.substring(0, line.length() - 1);
                    // Empty fields keep their place. Every line needs at least two fields.
                    String[] fields = line.split(",", -1);
                    String style = fields[0];
                    String name = fields[1];
                    String word1 = fields.length > 2 ? fields[2] : ""; //$NON-NLS-1$
                    String word2 = fields.length > 3 ? fields[3] : ""; //$NON-NLS-1$
                    String currentColor = fields.length > 4 ? fields[4] : ""; //$NON-NLS-1$
                    // Only fields 2 to 4 are offered for translation; the index passed records the
                    // field position that saveTranslations later relies on.
                    if (!isSimpleToken(word1) && !isSkippable(word1))
                        addIndexedEntry(files[i], name, 2, word1, "");
                    if (!isSimpleToken(word2) && !isSkippable(word2))
                        addIndexedEntry(files[i], name, 3, word2, "");
                    if (!isSimpleToken(currentColor) && !isSkippable(currentColor))
                        addIndexedEntry(files[i], name, 4, currentColor, "");
                    // A stored line always has at least five items, missing fields padded with
                    // empty strings, then any fields past the fifth unchanged.
                    Vector section = new Vector();
                    section.addElement(style);
                    section.addElement(name);
                    section.addElement(word1);
                    section.addElement(word2);
                    section.addElement(currentColor);
                    for (int j = 5; j < fields.length; j++)
                        section.addElement(fields[j]);
                    lines.addElement(section);
                }
                // A reload replaces the file's stored lines, while its entries stay in the map.
                sectionsByFile.put(files[i], lines);
            }
        }

        statusLabel.setText(""); //$NON-NLS-1$
    }

    public static void saveTranslations() {
        // Commits the edit in progress so it is included.
        showSelectedEntry();
        for (int generateLoopIndex = 0; generateLoopIndex < mmGenerators.size();
                 generateLoopIndex++) {
            mmgenerate appletGenerator =
                (mmgenerate) mmGenerators.elementAt(generateLoopIndex);
            statusLabel.setText(Messages.getString("TranslationDialogImpl.55"
                                                   ) + appletGenerator.appletInfoValues.get("appletname")); //$NON-NLS-1$
            System.out.println(Messages.getString("TranslationDialogImpl.57"
                                                  ) + appletGenerator.appletInfoValues.get("appletname")); //$NON-NLS-1$
            // Change settings for titles, link, hover
            Hashtable[] settings = new Hashtable[3];
            // The three value tables are rewritten in place: a value whose trimmed text has a
            // non-empty translation is replaced, and untranslated values keep their text, spacing
            // included.
            settings[0] = appletGenerator.scriptValues;
            settings[1] = appletGenerator.generatedValues;
            settings[2] = appletGenerator.htmlValues;
            for (int settingsLoopIndex = 0; settingsLoopIndex < 3; settingsLoopIndex++) {
                Enumeration e = settings[settingsLoopIndex].keys();
                while (e.hasMoreElements()) {
                    String settingKey = (String) e.nextElement();
                    String toReplace = (String) settings[settingsLoopIndex].get(settingKey);
                    TranslationEntry entry = (TranslationEntry) entries.get(toReplace.trim());
                    if (entry != null && entry.translation != null && entry.translation.length() > 0) {
                        settings[settingsLoopIndex].put(settingKey, entry.translation);
                    }
                }
            }
            // Change the title, hover and link items
            Vector[] itemLists = new Vector[3];
            // Matching items are replaced by new key and translation arrays at the same index,
            // keeping list order.
            itemLists[0] = appletGenerator.scriptLines;
            itemLists[1] = appletGenerator.htmlLines;
            itemLists[2] = appletGenerator.generatedLines;
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < itemLists[i].size(); j++) {
                    String[] item = (String[]) itemLists[i].elementAt(j);
                    String itemKey = item[0];
                    String itemText = item[1];
                    TranslationEntry entry =
                        (TranslationEntry) entries.get(itemText.trim());
                    if (entry != null && entry.translation != null && entry.translation.length() > 0) {
                        itemLists[i].setElementAt(new String[] {itemKey, entry.translation}, j);
                    }
                }
            }

            // Save params & generate
            String generatorParams = AppUtils.buildParamText(appletGenerator);
            // The parameter text is rebuilt from the changed values before output is generated.
            appletGenerator.setParameterText(generatorParams);
            String filename = null;
            try {
                filename = appletGenerator.generateOutput();
            } catch (Exception e) {
                // On failure the parameters are saved as appletname.prm in the output directory,
                // the error is shown and the loop moves on; filename stays null, so no rename
                // follows.
                mmutil.saveFile(outputDir + appletGenerator.getAppletInfoValue("appletname") + ".prm", AppUtils.buildParamText(appletGenerator));
                System.out.println("Exception " + e.toString()); //$NON-NLS-1$
                e.printStackTrace(System.out);
                String msg = Messages.getString("TranslationDialogImpl.59"); //$NON-NLS-1$
                String extra = Messages.getString("TranslationDialogImpl.60"
                    ) + appletGenerator.appletInfoValues.get("appletname") + "\r\n" + e.toString(); //$NON-NLS-1$
                AppUtils.showError(msg, extra);
            }

            // Drop the character before the extension from the generated file name
            if (filename != null) {
                // Example: generateOutput returning menu1.swf gives posNumber 4 and newfilename
                // menu.swf; any menu.swf in the output directory is deleted, then menu1.swf is
                // renamed to it.
                int posNumber = filename.lastIndexOf(".") - 1;
                String newfilename = filename.substring(0, posNumber) + filename.substring(filename.lastIndexOf("."));
                System.out.println("newfilename" + newfilename);
                java.io.File sourcefile = new java.io.File(outputDir + filename);
                java.io.File oldfile = new java.io.File(outputDir + newfilename);
                oldfile.delete();
                sourcefile.renameTo(new java.io.File(outputDir + newfilename));
            }
            System.gc();
        }

        // Save the translated vcs files
        Enumeration e = sectionsByFile.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            statusLabel.setText(Messages.getString("TranslationDialogImpl.66"
                                                   ) + key);
            String vcsText = "";
            Vector sections = (Vector) sectionsByFile.get(key);
            for (int i = 0; i < sections.size(); i++) {
                // Remembers where this line starts, so a sections line can be rewritten from that
                // point.
                int lineStart = vcsText.length();
                vcsText += "{";
                Vector items = (Vector) sections.elementAt(i);
                for (int j = 0; j < items.size(); j++) {

                    String s = (String) items.elementAt(j);

                    // Fields 2 to 4 are the ones loadVcsFiles registered, so only they are looked
                    // up; other fields are written back unchanged.
                    if (j == 2 || j == 3 || j == 4) {
                        TranslationEntry entry = (TranslationEntry) entries.get(s.trim());
                        if (entry != null && entry.translation != null && entry.translation.length() > 0) {
                            s = entry.translation;
                        }
                    }

                    if (j != 0) {
                        vcsText += ("," + s);
                    } else {
                        vcsText += s;
                    }
                }
                // A sections line is rebuilt: field 1 is a ;-separated list of names, each
                // translated on its own, and all later fields become three empty ones. Example:
                // {sections,Home;News,a,b,c} with Home translated to Start becomes
                // {sections,Start;News,,,}. loadVcsFiles never registers field 1, so a name is
                // translated only if the same text is an entry from elsewhere.
                if (items.size() > 2 && ((String) items.elementAt(0)).equals("sections")) //$NON-NLS-1$
                {
                    vcsText = vcsText.substring(0, lineStart) + "{sections,";
                    //Fix multiple sections
                    String sectionNameList = (String) items.elementAt(1);
                    StringTokenizer tokenizer = new StringTokenizer(sectionNameList, ";");
                    while (tokenizer.hasMoreTokens()) {
                        String listedSection = tokenizer.nextToken();
                        TranslationEntry entry = (TranslationEntry) entries.get(listedSection.trim());
                        if (entry != null && entry.translation != null && entry.translation.length() > 0) {
                            listedSection = entry.translation;
                        }

                        if (tokenizer.hasMoreTokens()) {
                            vcsText += (listedSection + ";");
                        } else {
                            vcsText += listedSection;
                        }
                    }
                    vcsText += ",,,}\r\n";
                } else {
                    vcsText += "}\r\n";
                }
            }

            // Each line is wrapped in braces again and ends with CR LF.
            mmutil.saveFile(outputDir + key, vcsText);
        }

        statusLabel.setText(""); //$NON-NLS-1$		

    }

    public static void saveTranslationFile() {
        // Commits the current edit first so it is written.
        showSelectedEntry();
        statusLabel.setText(Messages.getString("TranslationDialogImpl.72"));
        // Each entry becomes four lines: the original, the translation or <EMPTY>, section
        // occurrences as file;section; pairs or <EMPTY>, and line occurrences as
        // file;section;index; triples or <EMPTY>. Example: Start in field 2 of line Home in
        // menu.vcs gives Start, its translation, <EMPTY>, menu.vcs;Home;2;. Entry order follows
        // Hashtable enumeration.
        String s = "";
        Enumeration e = entries.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            s = s + key + "\r\n";
            TranslationEntry entry = (TranslationEntry) entries.get(key);
            if (entry.translation != null && entry.translation.length() > 0) {
                s = s + entry.translation + "\r\n";
            } else {
                s = s + "<EMPTY>" + "\r\n";
            }
            for (int i = 0; i < entry.sectionItems.size(); i++) {
                SectionItem item = (SectionItem) entry.sectionItems.elementAt(i);
                s = s + item.file + ";" + item.section + ";";
            }
            if (entry.sectionItems.size() == 0) {
                s = s + "<EMPTY>";
            }

            s = s + "\r\n";

            for (int i = 0; i < entry.lineItems.size(); i++) {
                LineItem item = (LineItem) entry.lineItems.elementAt(i);
                s = s + item.file + ";" + item.section + ";" + item.index + ";";
            }
            if (entry.lineItems.size() == 0) {
                s = s + "<EMPTY>";
            }
            s = s + "\r\n";
        }
        mmutil.saveFile(translationFile, s);
        statusLabel.setText("");
    }

    public static void loadTranslationFile() {
        //<EMPTY> in the file stands for an empty value
        linesLoaded = 0;
        linesTranslated = 0;
        statusLabel.setText(Messages.getString("TranslationDialogImpl.87"));
        String s = mmutil.readFileLocal(translationFile);
        // If the read returns null, the counters stay zero and nothing is added.
        if (s == null) {
            return;
        }
        // Four tokens are read per record, mirroring saveTranslationFile; empty values must be
        // stored as <EMPTY>, because this tokenizer skips empty lines and a blank value would
        // shift every following record.
        StringTokenizer tokenizer = new StringTokenizer(s, "\r\n");
        while (tokenizer.hasMoreTokens()) {
            String src = tokenizer.nextToken();
            String dest = tokenizer.nextToken();
            linesLoaded = linesLoaded + 1;
            if (dest.equals("<EMPTY>")) {
                dest = "";
            } else {
                linesTranslated = linesTranslated + 1;
            }
            String sections = tokenizer.nextToken();
            String lineList = tokenizer.nextToken();
            if (!sections.equals("<EMPTY>")) {
                // Pairs are read as file then section; each adds or reuses the entry, and the
                // translation takes effect only when this call creates it.
                StringTokenizer itemTokenizer = new StringTokenizer(sections, ";");
                while (itemTokenizer.hasMoreTokens()) {
                    String file = itemTokenizer.nextToken();
                    String section = itemTokenizer.nextToken();
                    TranslationDialog.addEntry(file, section, src, dest);
                }
            }
            if (!lineList.equals("<EMPTY>")) {
                StringTokenizer itemTokenizer = new StringTokenizer(lineList, ";");
                while (itemTokenizer.hasMoreTokens()) {
                    String file = itemTokenizer.nextToken();
                    String section = itemTokenizer.nextToken();
                    String colno = itemTokenizer.nextToken();
                    // The index text is converted with mmutil.getInteger and restored as the field
                    // position.
                    TranslationDialog.addIndexedEntry(file, section, mmutil.getInteger(colno), src, dest);
                }
            }
        }
    }

    public static boolean isEmpty() {
        // True until a reload builds at least one generator; refresh uses this to load on first
        // use.
        if (mmGenerators.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Registers a string occurrence by file and section. The trimmed original is the key; a new
     * key gets a new entry and table row with the given translation, while an existing key keeps
     * its translation and only gains the occurrence.
     */
    private static TranslationEntry addEntry(String file, String section,
                                             String original, String translation) {
        original = original.trim();
        TranslationEntry entry =
            (TranslationEntry) entries.get(original);
        if (entry == null) {
            entry = new TranslationEntry(original, translation);
            new TableItem(table, SWT.NONE).setText(new String[] {original, translation});
        }
        entry.addSection(file, section);
        entries.put(original, entry);
        return entry;
    }

    /**
     * Like addEntry but records a line occurrence with its field index, as for .vcs fields and
     * their records in the translation file.
     */
    private static TranslationEntry addIndexedEntry(String file, String section,
                                                    int index, String original, String translation) {
        original = original.trim();
        TranslationEntry entry =
            (TranslationEntry) entries.get(original);
        if (entry == null) {
            entry = new TranslationEntry(original, translation);
            new TableItem(table, SWT.NONE).setText(new String[] {original, translation});
        }
        entry.addLine(file, section, index);
        entries.put(original, entry);
        return entry;
    }


    /**
     * True when no character is above '@' (code 64): digits, spaces and punctuation such as 12,
     * 50% or #,# count as simple, any letter makes it false, and the empty string is simple, so
     * empty fields are never added.
     */
    public static boolean isSimpleToken(String theString) {
        boolean returnvalue = true;

        for (int i = 0; i < theString.length(); i++) {

            if (theString.charAt(i) > '@') {
                returnvalue = false;
                break;
            }

        }
        return returnvalue;
    }

    /**
     * Case-insensitive: values ending in an image or .swf extension, and the four HTML link-target
     * names, are not text to translate.
     */
    public static boolean isSkippable(String theString) {
        theString = theString.toLowerCase();

        if (theString.endsWith(".gif"))
            return true;
        if (theString.endsWith(".jpg"))
            return true;
        if (theString.endsWith(".jpeg"))
            return true;
        if (theString.endsWith(".png"))
            return true;
        if (theString.endsWith(".swf"))
            return true;
        // link targets
        if (theString.equals("_self"))
            return true;
        if (theString.equals("_parent"))
            return true;
        if (theString.equals("_top"))
            return true;
        if (theString.equals("_blank"))
            return true;
        return false;
    }

    /**
     * Package-level accessors used by the anonymous listeners in create.
     */
    static DirectoryDialog getDirectoryDialog() {
        return directoryDialog;
    }

    static String getOutputDir() {
        return outputDir;
    }

    /**
     * Stores the path as given; callers must add the trailing separator.
     */
    static void setTemplateDir(String templateDir) {
        TranslationDialog.templateDir = templateDir;
    }

    static Text getTemplateDirText() {
        return templateDirText;
    }

    static String getTemplateDir() {
        return templateDir;
    }

    static FileDialog getFileDialog() {
        return fileDialog;
    }

    static void setTranslationFile(String translationFile) {
        TranslationDialog.translationFile = translationFile;
    }

    /**
     * Stored as given; callers pass a path ending with the separator.
     */
    static void setOutputDir(String outputDir) {
        TranslationDialog.outputDir = outputDir;
    }

    static Text getTranslationFileText() {
        return translationFileText;
    }

    static String getTranslationFile() {
        return translationFile;
    }

    static Hashtable getEntries() {
        return entries;
    }

    static Table getTable() {
        return table;
    }

}
