/*
 * Manages account books on top of BillRepository: picks the current book, creates a default book
 * when none exist, adds books, and reads or writes budgets. The current book id is kept in
 * UserSession through getLastLoginTime and setLastLoginTime, which map to the per-user
 * current-book pref. Every budget call first resolves the book through getCurrentBookId, and the
 * manager keeps no book data of its own.
 */
package com.aldator.timiclient.service;

import android.content.Context;
import android.net.Uri;

import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.domain.Book;
import com.aldator.timiclient.model.BookCategoryBudget;

import app.content.BillRepository;
import app.currency.CurrencyManager;

import java.util.List;

/**
 * Lazy singleton holding the application context; every call reads from and writes to BillRepository.
 */
public class BookManager {

    private Context context;

    private static BookManager instance;

    private UserSession userSession;

    private BookManager(Context context) {

        this.context = context;

        userSession = UserSession.getInstance();
    }

    public long getCurrentBookId() {

        // The stored id is used only if the repository still reports it as a local book; otherwise
        // the repository's current book id is returned, and that fallback is not written back to
        // the session.
        long bookId = userSession.getLastLoginTime();

        if (!BillRepository.getInstance().isBookLocal(bookId)) {
            bookId = BillRepository.getInstance().getCurrentBookDbId();
        }

        return bookId;
    }

    public void setCurrentBookId(long bookId) {
        userSession.setLastLoginTime(bookId);
    }

    public Book getCurrentBook() {

        long bookId = getCurrentBookId();

        return BillRepository.getInstance().getBook(bookId);
    }

    public String getBookName(long bookId) {

        Book book = BillRepository.getInstance().getBook(bookId);

        // A null result means the repository has no book for this id.
        if (book != null) {
            return book.getBookName();
        }
        return null;
    }

    /**
     * Synchronized so that two callers of this method cannot both see a count of zero and each
     * create a default book; direct calls to addBook are not covered by this lock.
     */
    public synchronized void createDefaultBookIfNone() {
        if (BillRepository.getInstance().getBookCount() == 0) {
            Book defaultBook = new Book();
            defaultBook.setBookName("日常账本");
            defaultBook.setBookCreate(System.currentTimeMillis());
            defaultBook.setBookCover("book_cover_0.png");
            defaultBook.setBookImage("background1.png");
            defaultBook.setBookType(10000);
            defaultBook.setCurrency(CurrencyManager.getInstance().getDefaultCurrency().currency);
            defaultBook.setExchangeRate(CurrencyManager.getInstance().getDefaultCurrency().exchangeRate);

            addBook(defaultBook);
        }
    }

    public long addBook(Book book) {
        long newId = BillRepository.getInstance().createBook(book);

        // The new book becomes the current book right away, so later budget calls act on it.
        userSession.setLastLoginTime((int) newId);

        // Observers registered for this URI are told the book list changed, and the repository
        // cache is then cleared so later reads see the new row.
        TimiApplication.appContext.getContentResolver().notifyChange(Uri.parse("content://bookListChanged"), null);

        BillRepository.getInstance().clearCache();

        return newId;
    }

    public void setCurrentBudget(double budget) {
        BillRepository.getInstance().setBookBudget(getCurrentBookId(), budget);
    }

    public double getCurrentBudget() {
        return BillRepository.getInstance().getBook(getCurrentBookId()).getBudget();
    }

    public double getBudget(long bookId) {
        return BillRepository.getInstance().getBook(bookId).getBudget();
    }

    public void setBookBudgetType(int budgetType) {
        BillRepository.getInstance().setBudgetTimeDay(getCurrentBookId(), budgetType);
    }

    public int getBookBudgetType() {
        return BillRepository.getInstance().getBook(getCurrentBookId()).getBudgetTimeDay();
    }

    public void setCategoryBudgets(List<BookCategoryBudget> budgets) {
        BillRepository.getInstance().replaceBudgets(getCurrentBookId(), budgets);
    }

    public void updateBudgets(List<BookCategoryBudget> budgets) {
        long bookId = getCurrentBookId();
        double value = 0;
        for (BookCategoryBudget budget : budgets) {
            value += budget.value;
        }
        // the book budget never drops below the sum of its category budgets
        double bookValue = getBudget(bookId);
        // Example: category budgets of 300 and 200 sum to 500, so a book budget of 400 is raised
        // to 500 while one of 800 stays 800. The book budget is written before the category
        // budgets are replaced.
        BillRepository.getInstance().setBookBudget(bookId, Math.max(bookValue, value));
        BillRepository.getInstance().replaceBudgets(bookId, budgets);
    }

    public List<Book> getAllBooks() {
        return BillRepository.getInstance().getAllBooks();
    }

    public static BookManager getInstance() {
        if (instance == null) {
            instance = new BookManager(TimiApplication.appContext);
        }
        return instance;
    }

}
