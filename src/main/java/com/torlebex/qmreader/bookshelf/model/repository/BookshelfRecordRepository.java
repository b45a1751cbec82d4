/*
 * Merges book lists sent by the server into the local shelf database along two parallel paths, one
 * for text books (KMBook) and one for audio books (AudioBook). Each add method zips the server
 * list with every local book and group, keeps only server books whose id is not yet local, and
 * splits their group names into names already present locally and new ones. It gives books in
 * existing groups the local group id, inserts the new groups, then inserts the books with those
 * ids. The lists and maps declared at the top of each add method are filled by the zip function
 * and read again by the flatMap after it, so the zip step must finish first. When the insert
 * reports success, the addition is recorded through CloudBookRecordHelper together with the
 * created groups, and a separate method turns a stored reading position into a paragraph index.
 */
package com.torlebex.qmreader.bookshelf.model.repository;

import android.text.TextUtils;

import com.torlebex.qmreader.bookinfo.entity.KMBookGroup;
import com.torlebex.qmreader.bookshelf.model.cloud.CloudBookRecordHelper;
import com.torlebex.qmreader.reader.db.DBCommonBookHelper;
import com.torlebex.qmreader.reader.db.ReaderDBHelper;
import com.torlebex.qmreader.reader.db.interfaces.IKMBookDBProvider;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.KMBook;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.geometerplus.zlibrary.text.view.ZLTextPositionWithTimestamp;

import unnamed.BookListUtils;
import unnamed.BaseManager;

public class BookshelfRecordRepository extends BaseManager {
    private static String TAG = "BookshelfRecordRepository";

    /**
     * Book and group DAO taken from the ReaderDBHelper singleton when the repository is built;
     * every query and insert in the two add paths goes through it.
     */
    public IKMBookDBProvider mBookDaoProvider;
    public DBCommonBookHelper commonBookHelper;

    public BookshelfRecordRepository() {
        mBookDaoProvider = ReaderDBHelper.getInstance().getKMBookDBProvider();
        commonBookHelper = new DBCommonBookHelper();
    }

    /**
     * Reads the saved reading position for the book and returns the paragraph before it, or -1
     * when nothing is stored or the stored index is 0 or 1. Example: ParagraphIndex 5 gives 4, 2
     * gives 1, and 1 gives -1.
     */
    public int getParaIndexByBookId(String bookId) {
        ZLTextPositionWithTimestamp zlTextPositionWithTimestamp = ReaderDBHelper.getInstance().getBooksDBProvider().getKMBookPosition(bookId);
        int paraIndex = -1;
        if (null != zlTextPositionWithTimestamp) {
            int index = zlTextPositionWithTimestamp.Position.ParagraphIndex;
            // Only indices above 1 are shifted, so the result is never 0: it is either -1 or at
            // least 1.
            if (index > 1) {
                paraIndex = index - 1;
            }
        }
        return paraIndex;
    }

    /**
     * Adds the server's text books that are not on the local shelf yet and emits the result of the
     * book insert; new groups are created before that insert, during the zip step.
     */
    public Observable<Boolean> addBookToShelfWithGroupName(final List<KMBook> fromServerBooks) {
        // Holds only new server books; it is created per call and shared between the zip function,
        // which fills and edits it, and the flatMap, which inserts it.
        final List<KMBook> serverBooks = new ArrayList<>();
        // The value for each group name is the list of ids of new server books in that group.
        final Map<String, List<String>> serverNewGroupNames = new HashMap<>();// 保存本地未创建过的书架名称
        final Map<String, List<String>> serverKeepGroupNames = new HashMap<>();// 保存本地创建过的书架名称
        Observable<List<KMBook>> bookObservable = Observable.just(fromServerBooks);// 服务器下发的书籍
        // Both database queries have their results delivered on Schedulers.io; zip waits for the
        // first item of each of the three sources before running its function.
        Observable<List<KMBook>> fromDBBooksObservable = mBookDaoProvider.queryAllBooks().observeOn(Schedulers.io());
        Observable<List<KMBookGroup>> fromDBGroupsObservable = mBookDaoProvider.queryAllGroups().observeOn(Schedulers.io());
        return Observable.zip(bookObservable, fromDBBooksObservable, fromDBGroupsObservable, new Function3<List<KMBook>, List<KMBook>, List<KMBookGroup>, List<KMBookGroup>>() {
            @Override
            public List<KMBookGroup> apply(List<KMBook> serverKmBooks, List<KMBook> localBooks, List<KMBookGroup> bookGroups) throws Exception {
                Map<String, Long> localGroupNames = new HashMap<>();
                List<String> localBookIds = new ArrayList<>();
                // Collects the id of every local book; each local book object is also given the
                // name of the group whose id matches its own group id.
                for (KMBook localKmBook : localBooks) {
                    for (KMBookGroup kmBookGroup : bookGroups) {
                        if (localKmBook.getBookGroupId() == kmBookGroup.getGroup_id()) {
                            localKmBook.setBookGroupName(kmBookGroup.getGroupName());
                        }
                    }
                    localBookIds.add(localKmBook.getBookId());
                }
                // Maps each non-empty group name to its id; when several local groups share a
                // name, the first one in query order keeps the entry.
                for (KMBookGroup kmBookGroup : bookGroups) {
                    if (!TextUtils.isEmpty(kmBookGroup.getGroupName())
                            && !localGroupNames.containsKey(kmBookGroup.getGroupName())) {
                        localGroupNames.put(kmBookGroup.getGroupName(), kmBookGroup.getGroup_id());
                    }
                }
                // Server books already present locally, matched by book id, are dropped here and
                // never reach the insert.
                for (KMBook bookEntity : serverKmBooks) {
                    if (!localBookIds.contains(bookEntity.getBookId())) {
                        serverBooks.add(bookEntity);
                    }
                }
                // 组合服务器新增书籍和书架信息
                for (KMBook book : serverBooks) {
                    String bookId = book.getBookId();
                    String bookGroupName = book.getBookGroupName();
                    constructServerBooksData(bookId, bookGroupName, serverNewGroupNames,
                            serverKeepGroupNames, localGroupNames);
                }
                // 设置已经存在本地的分组id，防止重复创建
                if (serverKeepGroupNames.size() > 0) {
                    for (KMBook book : serverBooks) {
                        if (serverKeepGroupNames.containsKey(book.getBookGroupName())) {
                            book.setBookGroupId(localGroupNames.get(book.getBookGroupName()));
                        }
                    }
                }
                // 创建没有保存过本地bookgroup
                Set<String> groupNames = serverNewGroupNames.keySet();
                List<String> list = groupNames != null ? new ArrayList<>(groupNames) : null;
                if (null == list) {
                    list = new ArrayList<>();
                }
                // Group rows are inserted here, inside the zip function, so they exist before any
                // book insert; the list may be empty.
                return createNewGroups(list);
            }
        }).flatMap(new Function<List<KMBookGroup>, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(List<KMBookGroup> kmBookGroups) throws Exception {
                // By this point the zip function has filled serverBooks and set the group ids of
                // books in existing groups.
                return updateGroupAndInsertBooks(serverBooks, kmBookGroups);
            }
        });
    }

    /**
     * Follows the same flow as the text-book method, but books are matched by album id, grouped by
     * album group name and inserted with insertAudioBooksIgnore.
     */
    public Observable<Boolean> addAudioBookToShelfWithGroupName(final List<AudioBook> fromServerBooks) {
        final List<AudioBook> serverAudioBooks = new ArrayList<>();
        final Map<String, List<String>> serverNewGroupNames = new HashMap<>();// 保存本地未创建过的书架名称
        final Map<String, List<String>> serverKeepGroupNames = new HashMap<>();// 保存本地创建过的书架名称
        Observable<List<AudioBook>> bookObservable = Observable.just(fromServerBooks);// 服务器下发的书籍
        // Audio books are read with their own query, while groups come from the same group query
        // as for text books.
        Observable<List<AudioBook>> fromDBBooksObservable = mBookDaoProvider.queryAllAudioBooks().observeOn(Schedulers.io());
        Observable<List<KMBookGroup>> fromDBGroupsObservable = mBookDaoProvider.queryAllGroups().observeOn(Schedulers.io());
        return Observable.zip(bookObservable, fromDBBooksObservable, fromDBGroupsObservable, new Function3<List<AudioBook>, List<AudioBook>, List<KMBookGroup>, List<KMBookGroup>>() {
            @Override
            public List<KMBookGroup> apply(List<AudioBook> serverBooks, List<AudioBook> localBooks, List<KMBookGroup> bookGroups) throws Exception {
                Map<String, Long> localGroupNames = new HashMap<>();
                List<String> localBookIds = new ArrayList<>();
                for (AudioBook localKmBook : localBooks) {
                    for (KMBookGroup kmBookGroup : bookGroups) {
                        if (localKmBook.getAlbumGroupId() == kmBookGroup.getGroup_id()) {
                            localKmBook.setAlbumGroupName(kmBookGroup.getGroupName());
                        }
                    }
                    localBookIds.add(localKmBook.getAlbumId());
                }
                for (KMBookGroup kmBookGroup : bookGroups) {
                    if (!TextUtils.isEmpty(kmBookGroup.getGroupName())
                            && !localGroupNames.containsKey(kmBookGroup.getGroupName())) {
                        localGroupNames.put(kmBookGroup.getGroupName(), kmBookGroup.getGroup_id());
                    }
                }
                for (AudioBook bookEntity : serverBooks) {
                    // Albums already on the shelf, matched by album id, are dropped and not
                    // inserted again.
                    if (!localBookIds.contains(bookEntity.getAlbumId())) {
                        serverAudioBooks.add(bookEntity);
                    }
                }
                // 组合服务器新增书籍和书架信息
                for (AudioBook book : serverAudioBooks) {
                    String bookId = book.getAlbumId();
                    String bookGroupName = book.getAlbumGroupName();
                    constructServerAudioBooksData(bookId, bookGroupName, serverNewGroupNames,
                            serverKeepGroupNames, localGroupNames);
                }
                // 设置已经存在本地的分组id，防止重复创建
                if (serverKeepGroupNames.size() > 0) {
                    for (AudioBook book : serverAudioBooks) {
                        if (serverKeepGroupNames.containsKey(book.getAlbumGroupName())) {
                            // Albums in a group that already exists locally take that group's id
                            // here; only names absent locally reach createNewGroups.
                            book.setAlbumGroupId(localGroupNames.get(book.getAlbumGroupName()));
                        }
                    }
                }
                // 创建没有保存过本地bookgroup
                Set<String> groupNames = serverNewGroupNames.keySet();
                List<String> list = groupNames != null ? new ArrayList<>(groupNames) : null;
                if (null == list) {
                    list = new ArrayList<>();
                }
                return createNewGroups(list);
            }
        }).flatMap(new Function<List<KMBookGroup>, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(List<KMBookGroup> kmBookGroups) throws Exception {
                // The zip function has filled serverAudioBooks before this flatMap receives the
                // created groups.
                return updateGroupAndInsertAudioBooks(serverAudioBooks, kmBookGroups);
            }
        });
    }

    /**
     * 组装新增服务器书籍与记录
     */
    private void constructServerBooksData(String bookId, String bookGroupName, Map<String, List<String>> serverNewGroupNames,
                                          Map<String, List<String>> serverKeepGroupNames, Map<String, Long> localGroupNames) {
        // Files one book id under its group name, in serverNewGroupNames when localGroupNames
        // lacks the name and in serverKeepGroupNames otherwise; a repeated name appends to the
        // same list. Example: ids a and b in unknown group "X" give {X: [a, b]}, while an empty or
        // null name changes nothing.
        if (!TextUtils.isEmpty(bookGroupName)) {// 但groupName不为空
            if (!localGroupNames.containsKey(bookGroupName)) {// 但本地没有保存过
                if (serverNewGroupNames.containsKey(bookGroupName)) {
                    List<String> idList = serverNewGroupNames.get(bookGroupName);
                    idList.add(bookId);
                    serverNewGroupNames.put(bookGroupName, idList);
                } else {
                    List<String> strings = new ArrayList<>();
                    strings.add(bookId);
                    serverNewGroupNames.put(bookGroupName, strings);
                }
            } else {
                if (serverKeepGroupNames.containsKey(bookGroupName)) {
                    List<String> bookIds = serverKeepGroupNames.get(bookGroupName);
                    bookIds.add(bookId);
                    serverKeepGroupNames.put(bookGroupName, bookIds);
                } else {
                    List<String> alist = new ArrayList<>();
                    alist.add(bookId);
                    serverKeepGroupNames.put(bookGroupName, alist);
                }
            }
        }
    }

    /**
     * 组装新增服务器书籍与记录
     */
    private void constructServerAudioBooksData(String bookId, String bookGroupName, Map<String, List<String>> serverNewGroupNames,
                                               Map<String, List<String>> serverKeepGroupNames, Map<String, Long> localGroupNames) {
        // Does the same sorting as the text-book helper and is used only by the audio path; the id
        // passed in is an album id.
        if (!TextUtils.isEmpty(bookGroupName)) {// 但groupName不为空
            if (!localGroupNames.containsKey(bookGroupName)) {// 但本地没有保存过
                if (serverNewGroupNames.containsKey(bookGroupName)) {
                    List<String> idList = serverNewGroupNames.get(bookGroupName);
                    idList.add(bookId);
                    serverNewGroupNames.put(bookGroupName, idList);
                } else {
                    List<String> strings = new ArrayList<>();
                    strings.add(bookId);
                    serverNewGroupNames.put(bookGroupName, strings);
                }
            } else {
                if (serverKeepGroupNames.containsKey(bookGroupName)) {
                    List<String> bookIds = serverKeepGroupNames.get(bookGroupName);
                    bookIds.add(bookId);
                    serverKeepGroupNames.put(bookGroupName, bookIds);
                } else {
                    List<String> alist = new ArrayList<>();
                    alist.add(bookId);
                    serverKeepGroupNames.put(bookGroupName, alist);
                }
            }
        }
    }

    /**
     * 创建新组
     *
     * @param groupNames 新组名称
     * @return 组对象
     */
    private List<KMBookGroup> createNewGroups(List<String> groupNames) {
        // Builds one group object per name and inserts them all in a single batch call; with no
        // names the database is not touched and an empty list is returned.
        List<KMBookGroup> kmBookGroups = new ArrayList<>();
        for (String groupName : groupNames) {
            kmBookGroups.add(new KMBookGroup(groupName));
        }
        long[] newGroupIds = null;
        if (kmBookGroups.size() > 0) {
            newGroupIds = mBookDaoProvider.insertBookGroups(kmBookGroups);
        }

        StringBuilder builder = new StringBuilder();
        int index = 0;
        // Ids are applied by position, so the insert must return exactly one id per name; when the
        // array is null, empty or of another length, an empty list is returned and no book later
        // receives a new group id.
        if (null != newGroupIds && newGroupIds.length > 0 && newGroupIds.length == groupNames.size()) {
            for (KMBookGroup kmBookGroup : kmBookGroups) {
                // A returned id of -1 is stored on the group as 0.
                kmBookGroup.setGroup_id(newGroupIds[index] == -1 ? 0 : newGroupIds[index]);
                index++;
                // One builder is reused for every log line, so it is cleared before each append.
                if (builder.length() > 0) {
                    builder.delete(0, builder.length());
                }
                builder.append("createNewGroups, name: ");
                builder.append(kmBookGroup.getGroupName());
                builder.append(", id: ");
                builder.append(kmBookGroup.getGroup_id());
                LogCat.d(TAG, builder.toString());
            }
            return kmBookGroups;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * 把书籍信息更新到数据库中
     *
     * @param serverBooks 服务器书籍列表
     * @param newGroups   新建书架组
     * @return 更新成功状态
     */
    private Observable<Boolean> updateGroupAndInsertBooks(final List<KMBook> serverBooks, final List<KMBookGroup> newGroups) {
        // Group names here come from map keys, so they are distinct and each maps to exactly one
        // created id.
        Map<String, Long> bookGroupMaps = new HashMap<>();
        for (KMBookGroup group : newGroups) {
            bookGroupMaps.put(group.getGroupName(), group.getGroup_id());
        }
        StringBuilder builder = new StringBuilder();
        if (bookGroupMaps.size() > 0) {
            for (KMBook book : serverBooks) {
                // Only books whose group name matches a newly created group are changed; books in
                // existing groups already got their id in the zip step.
                if (bookGroupMaps.containsKey(book.getBookGroupName())) {
                    long bookGroupId = bookGroupMaps.get(book.getBookGroupName());
                    // The book's group id is replaced unless the created id is -1.
                    if (bookGroupId != -1) {
                        book.setBookGroupId(bookGroupId);
                    }
                    if (builder.length() > 0) {
                        builder.delete(0, builder.length());
                    }
                    builder.append("updateGroupAndInsertBooks, before insertBooks, create new name: ");
                    builder.append(book.getBookGroupName());
                    builder.append(", id: ");
                    builder.append(book.getBookGroupId());
                    LogCat.d(TAG, builder.toString());
                }
            }
        }
        // Inserts with the flag false; only when the insert emits true is the addition recorded,
        // with the converted book list, the created groups and a fixed label, and the flag is
        // passed on unchanged.
        return mBookDaoProvider.insertBooks(false, serverBooks).map(new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    // 记录加入书架操作
                    CloudBookRecordHelper.getInstance().recordAddShelfWithGroupNameOperations(BookListUtils.convertKMBooks(serverBooks), newGroups, "schema add books");
                }
                return aBoolean;
            }
        });
    }

    /**
     * 把书籍信息更新到数据库中
     *
     * @param serverBooks 服务器书籍列表
     * @param newGroups   新建书架组
     * @return 更新成功状态
     */
    private Observable<Boolean> updateGroupAndInsertAudioBooks(final List<AudioBook> serverBooks, final List<KMBookGroup> newGroups) {
        // Builds the same name-to-id lookup as the text-book path, from the groups createNewGroups
        // returned.
        Map<String, Long> bookGroupMaps = new HashMap<>();
        for (KMBookGroup group : newGroups) {
            bookGroupMaps.put(group.getGroupName(), group.getGroup_id());
        }
        StringBuilder builder = new StringBuilder();
        if (bookGroupMaps.size() > 0) {
            for (AudioBook book : serverBooks) {
                // Only albums in a newly created group are changed; those in groups already on the
                // device got their id in the zip step.
                if (bookGroupMaps.containsKey(book.getAlbumGroupName())) {
                    long bookGroupId = bookGroupMaps.get(book.getAlbumGroupName());
                    if (bookGroupId != -1) {
                        book.setAlbumGroupId(bookGroupId);
                    }
                    if (builder.length() > 0) {
                        builder.delete(0, builder.length());
                    }
                    builder.append("updateGroupAndInsertBooks, before insertBooks, create new name: ");
                    builder.append(book.getAlbumGroupName());
                    builder.append(", id: ");
                    builder.append(book.getAlbumGroupId());
                    LogCat.d(TAG, builder.toString());
                }
            }
        }
        // Audio books go through insertAudioBooksIgnore instead of insertBooks; recording uses
        // BookListUtils.convertAudioBooks but otherwise matches the text-book path.
        return mBookDaoProvider.insertAudioBooksIgnore(serverBooks).map(new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    // 记录加入书架操作
                    CloudBookRecordHelper.getInstance().recordAddShelfWithGroupNameOperations(BookListUtils.convertAudioBooks(serverBooks), newGroups, "schema add books");
                }
                return aBoolean;
            }
        });
    }

}
