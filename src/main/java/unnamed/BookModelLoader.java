/*
 * Builds the BookModel for one chapter as a Callable, so it can run off the calling thread. When
 * needsTransform is set, it reads the chapter file, decrypts it, strips leading full-width and
 * trailing space characters, and writes the text to <parse dir><bookId>/<chapterIndex>.txt.
 * Otherwise it copies the file there, unless the chapter id is "CONTENT". It then builds the Book
 * and its model, deletes the working copy and checks that every cache file the model wrote is
 * present and non-empty. Each failure is thrown as an Exception whose message is one of the ERROR_
 * constants, which getErrorCode turns into a numeric code.
 */
package unnamed;

import android.text.TextUtils;

import com.km.encryption.api.Security;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmsdk.base.exception.ApiErrorReporter;
import com.torlebex.qmsdk.base.exception.ReportErrorEntity;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.geometerplus.fbreader.book.AbstractBook;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.BookUtil;
import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.formats.PluginCollection;
import org.geometerplus.zlibrary.text.hyphenation.ZLTextHyphenator;
import org.geometerplus.zlibrary.text.model.CachedCharStorage;
import org.geometerplus.zlibrary.text.model.CachedCharStorageException;

/**
 * This class is to generate book model for current chapter.
 */
public class BookModelLoader implements Callable<BookModel> {

    /**
     * Thrown when the chapter file reads back empty; the file is deleted first, and getErrorCode
     * maps this to 201003.
     */
    public static final String ERROR_ORIGIN_FILE_EMPTY = "Origin_File_Empty";

    /**
     * Thrown when nothing is left after decrypting and trimming; it shares code 201003 with the
     * empty-origin case.
     */
    public static final String ERROR_DECRYPT_FILE_EMPTY = "Decrypt_File_Empty";

    /**
     * Thrown when writing or copying the parse file returns FAILED; the partial destination file
     * is deleted first (code 201004).
     */
    public static final String ERROR_GENERATE_PARSE_FILE_FAILED = "Generate_Parse_File_Failed";

    /**
     * Thrown for FAILED_NO_SPACE; unlike the plain failure, no file is deleted before throwing
     * (code 203104).
     */
    public static final String ERROR_GENERATE_PARSE_FILE_NO_SPACE = "Generate_Parse_File_Failed_No_Space";

    /**
     * Thrown when createModel returns null or a model without a text model (code 201005).
     */
    public static final String ERROR_GENERATE_BOOK_MODEL_FAILED = "Generate_BookModel_Failed";

    /**
     * Thrown after any cache file is missing or zero length, once all cache files have been
     * deleted (code 201006).
     */
    public static final String ERROR_GENERATE_NCACHE_FAILED = "Generate_NCache_Failed";

    /**
     * Supplies the book name, chapter id and name, and bookId used for the parse path, the
     * encoding choice and error reports.
     */
    public ChapterBookModelWrapper chapterWrapper;
    public int chapterIndex;
    // Book Path
    public String filePath;

    /**
     * True means the file at filePath holds encrypted text that must be decrypted before it is
     * parsed.
     */
    public boolean needsTransform;
    /**
     * Read once at the start of call(); null means the task cannot be cancelled, and a set flag
     * makes call() return null.
     */
    public AtomicBoolean cancelFlag;


    /**
     * chapterModel must be non-null, because the chapter index is read from it here and fixed for
     * the life of the task.
     */
    public BookModelLoader(String bookFilePath, AtomicBoolean cancel, boolean shouldTransform, ChapterBookModelWrapper chapterModel) {
        this.chapterIndex = chapterModel.getChapterIndex();
        this.filePath = bookFilePath;
        this.chapterWrapper = chapterModel;
        this.needsTransform = shouldTransform;
        this.cancelFlag = cancel;
    }

    /**
     * Returns 201001 for CachedCharStorageException and also shows a short toast about low
     * storage. For any other throwable it switches on the message, so new
     * Exception("Generate_Parse_File_Failed") gives 201004 and an unrecognised message gives
     * 201002. A throwable with a null or empty message returns 0.
     */
    public static int getErrorCode(ChapterBookModelWrapper chapterModel, Throwable throwable) {
        int errorCode = 0;
        if (throwable instanceof CachedCharStorageException) {
            SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "内存空间不足，请清理空间后重试");
            errorCode = 201001;
            Map<String, Object> extra = new HashMap<>(6);
            extra.put("chapter_index", chapterModel.getChapterIndex());
            extra.put("book_name", chapterModel.getBook().getBookName());
            extra.put("book_id", chapterModel.getChapter().getBookId());
            extra.put("chapter_id", chapterModel.getChapter().getChapterId());
        } else if (!TextUtils.isEmpty(throwable.getMessage())) {
            String msg = throwable.getMessage();
            Map<String, Object> extra = new HashMap<>(7);
            extra.put("chapter_index", chapterModel.getChapterIndex());
            extra.put("book_name", chapterModel.getBook().getBookName());
            extra.put("book_id", chapterModel.getChapter().getBookId());
            extra.put("chapter_id", chapterModel.getChapter().getChapterId());
            extra.put("message", throwable.getMessage());
            // Matching uses the exact message string, so only exceptions built from these
            // constants hit a specific case.
            switch (msg) {
                case ERROR_GENERATE_BOOK_MODEL_FAILED:
                    errorCode = 201005;
                    break;
                case ERROR_GENERATE_PARSE_FILE_FAILED:
                    errorCode = 201004;
                    break;
                case ERROR_GENERATE_PARSE_FILE_NO_SPACE:
                    errorCode = 203104;
                    break;
                case ERROR_DECRYPT_FILE_EMPTY:
                // Both empty-content failures fall through to the same code.
                case ERROR_ORIGIN_FILE_EMPTY:
                    errorCode = 201003;
                    break;
                case ERROR_GENERATE_NCACHE_FAILED:
                    errorCode = 201006;
                    break;
                default:
                    errorCode = 201002;
                    break;

            }
        }
        return errorCode;
    }

    @Override
    public BookModel call() throws Exception {
        // Returning null, rather than throwing, lets the caller tell a cancelled task from a
        // failed one.
        if (cancelFlag != null && cancelFlag.get()) {
            return null;
        }
        // Fetched up front because it is needed after either branch, to pick the plugin for the
        // built Book.
        PluginCollection pluginCollection = PluginCollection.Instance(ReaderEngine.getInstance().getSystemInfo());
        // 需要转码, 进行文件解码
        if (needsTransform) {
            // The callback only reports the failure along with whether the file exists and its
            // size. The returned content is still checked below, so a failed read ends as
            // ERROR_ORIGIN_FILE_EMPTY.
            String fileContent = FileUtil.readFile(filePath, new FileUtil.ErrorCallback() {
                @Override
                public void onError(String msg) {
                    File file = new File(filePath);
                    ReportErrorEntity entity = ReportErrorEntity.createBuilderInstance()
                            .setInfo("BookModelRunnable", "readFile")
                            .setInfo("bookName", chapterWrapper.getBook().getBookName())
                            .setInfo("chapter", chapterWrapper.getChapter().getChapterName())
                            .setInfo("Exits", file.exists() + "")
                            .setInfo("Size", file.length() + "")
                            .setInfo("Msg", msg).build();
                    ApiErrorReporter.reportErrorToBugly(new Exception("FILE"), entity);

                }
            });

            // The unreadable source is deleted, so a later attempt does not reuse the same file.
            if (TextUtils.isEmpty(fileContent)) {
                FileUtil.deleteFile(filePath);
                throw new Exception(ERROR_ORIGIN_FILE_EMPTY);
            }

            fileContent = Security.decrypt(null, fileContent).trim();

            while (fileContent.startsWith("　")) {
                //去除起始全角空格
                fileContent = fileContent.substring(1, fileContent.length()).trim();
            }

            int end = fileContent.length();
            while (end > 0 && Character.isSpaceChar(fileContent.charAt(end - 1))) {
                //过滤结尾所有空白字符
                fileContent = fileContent.substring(0, end - 1).trim();
                if (fileContent == null)
                    break;
                end = fileContent.length();
            }
            // Stripping can leave nothing when the decrypted text was only whitespace.
            if (TextUtils.isEmpty(fileContent)) {
                FileUtil.deleteFile(filePath);
                throw new Exception(ERROR_DECRYPT_FILE_EMPTY);
            }
            // filePath is switched to the destination before writing, so createBook, the later
            // cleanup and the failure delete all act on the decrypted copy, not on the source.
            filePath = BridgeManager.getFileConfig().getAppParseBook(ReaderApplicationLike.getContext()) + chapterWrapper.getChapter().getBookId() + "/" + chapterIndex + ".txt";
            // The error callback ignores empty messages and does not report out-of-space messages;
            // the result checked below still decides whether to throw.
            FileUtil.FileResult writeResult = FileUtil.writeFile(BridgeManager.getFileConfig().getAppParseBook(ReaderApplicationLike.getContext()) + chapterWrapper.getChapter().getBookId() + "/", chapterIndex + ".txt", fileContent, new FileUtil.ErrorCallback() {
                @Override
                public void onError(String msg) {
                    //No space left on device
                    if (TextUtils.isEmpty(msg)) {
                        return;
                    }
                    if (msg.contains("ENOSPC") || msg.contains("No space left on device")) {

                    } else {
                        ReportErrorEntity entity = ReportErrorEntity.createBuilderInstance()
                                .setInfo("BookModelRunnable", "writeFile")
                                .setInfo("bookName", chapterWrapper.getBook().getBookName())
                                .setInfo("chapter", chapterWrapper.getChapter().getChapterName())
                                .setInfo("Msg", msg).build();
                        ApiErrorReporter.reportErrorToBugly(new Exception("FILE"), entity);
                    }
                }
            });
            // FAILED is checked before FAILED_NO_SPACE; any other result falls through to model
            // building.
            if (writeResult == FileUtil.FileResult.FAILED) {
                FileUtil.deleteFile(filePath);
                throw new Exception(ERROR_GENERATE_PARSE_FILE_FAILED);
            }
            if (writeResult == FileUtil.FileResult.FAILED_NO_SPACE) {
                throw new Exception(ERROR_GENERATE_PARSE_FILE_NO_SPACE);
            }
        } else {
            // 不需要转码
            if (!"CONTENT".equals(chapterWrapper.getChapter().getChapterId())) {
                String destinationPath = BridgeManager.getFileConfig().getAppParseBook(ReaderApplicationLike.getContext())
                        + chapterWrapper.getChapter().getBookId() + "/" + chapterIndex + ".txt";
                final File destinationFile = new File(destinationPath);
                File directory = destinationFile.getParentFile();
                // The per-book directory and the empty target file are created first, so that the
                // output stream can open the destination path.
                if (!directory.exists() || !directory.isDirectory()) {
                    directory.mkdirs();
                }
                if (!destinationFile.exists()) {
                    destinationFile.createNewFile();
                }
                FileUtil.FileResult writeResult = FileUtil.copyFile(new FileInputStream(filePath), new FileOutputStream(destinationPath));
                if (writeResult == FileUtil.FileResult.FAILED) {
                    FileUtil.deleteFile(destinationPath);
                    throw new Exception(ERROR_GENERATE_PARSE_FILE_FAILED);
                }
                if (writeResult == FileUtil.FileResult.FAILED_NO_SPACE) {
                    throw new Exception(ERROR_GENERATE_PARSE_FILE_NO_SPACE);
                }
                // Only after a successful copy does filePath point at the copy, which the cleanup
                // at the end then deletes.
                filePath = destinationPath;
            }
        }
        Book book = BookUtils.createBook(filePath);
        // The encoding is set before createModel, so the plugin reads the text with it.
        applyBookEncoding(book);
        book.setAddInnerTitle(chapterWrapper.getChapter().getChapterName());
        BookModel bookModel = BookModel.createModel(book, BookUtil.getPlugin(pluginCollection, book), chapterWrapper.getBook());
        // Deletes the working copy written by this call under the same condition that made it. A
        // "CONTENT" chapter that was not transformed keeps its source file.
        if (needsTransform || !"CONTENT".equals(chapterWrapper.getChapter().getChapterId())) {
            FileUtil.deleteFile(filePath);
        }
        if (bookModel == null || bookModel.getTextModel() == null) {
            throw new Exception(ERROR_GENERATE_BOOK_MODEL_FAILED);
        }
        // Model text is held in the files of CachedCharStorage. One bad file makes the whole cache
        // unusable, so all of them are removed rather than only the bad one.
        CachedCharStorage storage = bookModel.getTextModel().getCachedCharStorage();
        int count = storage.size();
        boolean invalidCache = false;
        for (int i = 0; i < count; ++i) {
            File file = new File(storage.fileName(i));
            if (!file.exists() || file.length() <= 0) {
                invalidCache = true;
            }
        }
        if (invalidCache) {
            for (int i = 0; i < count; ++i) {
                new File(storage.fileName(i)).delete();
            }
            throw new Exception(ERROR_GENERATE_NCACHE_FAILED);
        }
        // Hyphenation patterns are loaded for the book's language before the model is returned for
        // layout.
        ZLTextHyphenator.Instance().load(((AbstractBook) book).getLanguage());
        if (bookModel.getTextModel() != null) {
            bookModel.getTextModel().setChapterId(chapterWrapper.getChapter().getChapterId());
        }
        return bookModel;
    }

    /**
     * For book type "1" with a "CONTENT" chapter, the encoding is detected from the file. Every
     * other case fixes it to GB18030, and a book with an empty path is left unchanged. A null
     * wrapper or book is a no-op.
     */
    public void applyBookEncoding(Book book) {
        if (chapterWrapper == null || book == null) {
            return;
        }
        if ("1".equals(chapterWrapper.getBook().getBookType()) && "CONTENT".equals(chapterWrapper.getChapter().getChapterId())) {
            BookUtils.detectEncoding(book);
        } else {
            // 设置编码为GB18030
            if (TextUtils.isEmpty(book.getPath())) {
                return;
            }
            ((AbstractBook) book).setEncoding("GB18030");
        }
    }

}
