/*
 * Turns a plain-text file into a book. readMetainfo fills in a missing title, encoding and
 * language, and readModel decodes the whole file into paragraphs. Both methods prefer UTF-8
 * whenever the bytes pass the UTF-8 check, even over a stored encoding, and fall back to GB18030
 * when no usable encoding is stored.
 */
package org.geometerplus.fbreader.formats;

import org.geometerplus.fbreader.book.AbstractBook;
import org.geometerplus.fbreader.book.EncodingDetect;
import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.text.model.ZLTextModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * 纯文本章节：每行一段（去掉行首尾的空白与全角空格，首行缩进由排版样式给出），空行跳过；书籍设置了
 * 章节标题时，标题是第一段。
 * 内容能按 UTF-8 解开时按 UTF-8 读，否则按书籍的编码（没有时为 GB18030）。
 */
public class PlainTextPlugin extends FormatPlugin {

    public PlainTextPlugin() {
        super("txt");
    }

    @Override
    public void readMetainfo(AbstractBook book) throws BookReadingException {
        if (book.isTitleEmpty()) {
            String name = ZLFile.createFileByPath(book.getPath()).getShortName();
            // Drops only the last extension, so "novel.txt" gives "novel". A name with no dot, or
            // with its only dot first (".txt"), is kept whole.
            int index = name.lastIndexOf('.');
            book.setTitle(index > 0 ? name.substring(0, index) : name);
        }
        // An encoding that is already stored wins; detection runs only when it is null or empty.
        if (book.getEncoding() == null || book.getEncoding().isEmpty()) {
            book.setEncoding(EncodingDetect.getJavaEncode(book.getPath()));
        }
        // This runs after the encoding step because detectLanguage reads the book's encoding.
        if (book.getLanguage() == null || book.getLanguage().isEmpty()) {
            book.setLanguage(detectLanguage(book));
        }
    }

    /**
     * 文本开头有汉字时为 "zh"，否则为 "en"（排版按语言断行）。
     */
    private static String detectLanguage(AbstractBook book) {
        // Only the first 4096 bytes are sampled, and a single read may return fewer. A -1 at end
        // of file is clamped to 0, so an empty file decodes to "" and gives "en".
        byte[] head = new byte[4096];
        int length;
        try (InputStream in = ZLFile.createFileByPath(book.getPath()).getInputStream()) {
            length = Math.max(in.read(head), 0);
        } catch (IOException e) {
            return "en";
        }
        String encoding = book.getEncoding();
        if (EncodingDetect.isUtf8(head, length, false)) {
            encoding = "UTF-8";
        } else if (encoding == null || encoding.isEmpty() || !Charset.isSupported(encoding)) {
            encoding = "GB18030";
        }
        String text = new String(head, 0, length, Charset.forName(encoding));
        for (int i = 0; i < text.length(); i++) {
            // A single Han character anywhere in the sample is enough to return "zh".
            if (Character.UnicodeScript.of(text.charAt(i)) == Character.UnicodeScript.HAN) {
                return "zh";
            }
        }
        return "en";
    }

    @Override
    public void readModel(BookModel model) throws BookReadingException {
        final AbstractBook book = model.Book;
        final ZLFile file = ZLFile.createFileByPath(book.getPath());
        byte[] bytes;
        // The whole file is buffered before decoding, so a multi-byte character is never cut at a
        // 16 KB chunk boundary.
        try (InputStream in = file.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            bytes = out.toByteArray();
        } catch (IOException e) {
            throw new BookReadingException(e, book.getPath());
        }
        String encoding = book.getEncoding();
        if (EncodingDetect.isUtf8(bytes, bytes.length, true)) {
            encoding = "UTF-8";
        } else if (encoding == null || encoding.isEmpty() || !Charset.isSupported(encoding)) {
            encoding = "GB18030";
        }
        String text = new String(bytes, Charset.forName(encoding));
        // A byte-order mark decodes to U+FEFF and would otherwise begin the first paragraph.
        if (text.startsWith("\uFEFF")) {
            text = text.substring(1);
        }
        final ZLTextModel textModel = model.getTextModel();
        String title = book.getAddInnerTitle();
        if (title != null && !title.trim().isEmpty()) {
            textModel.addTextParagraph(title.trim());
        }
        // CRLF is tried before a lone CR or LF, so a Windows line ending yields one break rather
        // than two.
        for (String line : text.split("\r\n|\r|\n")) {
            String paragraph = strip(line);
            if (!paragraph.isEmpty()) {
                textModel.addTextParagraph(paragraph);
            }
        }
        // An empty or all-blank file still gets one empty paragraph, so the model always has at
        // least one.
        if (textModel.getParagraphsNumber() == 0) {
            textModel.addTextParagraph("");
        }
        textModel.stopReading();
    }

    private static String strip(String line) {
        int start = 0;
        int end = line.length();
        while (start < end && (Character.isWhitespace(line.charAt(start)) || line.charAt(start) == '\u3000')) {
            start++;
        }
        while (end > start && (Character.isWhitespace(line.charAt(end - 1)) || line.charAt(end - 1) == '\u3000')) {
            end--;
        }
        return line.substring(start, end);
    }
}
