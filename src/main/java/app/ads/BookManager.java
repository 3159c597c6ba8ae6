package app.ads;

import android.content.Context;
import android.util.Log;

import app.content.BillRepository;
import app.content.ContentNotifier;
import app.currency.CurrencyManager;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.domain.Book;
import com.aldator.timiclient.model.BookCategoryBudget;

import java.util.List;

public class BookManager {
    public static BookManager instance = null;

    public UserSession preferences = UserSession.getInstance();

    public BookManager(Context context) {
    }

    public static BookManager getInstance() {
        if (instance == null) {
            instance = new BookManager(TimiApplication.appContext);
        }

        return instance;
    }

    public long addBook(Book book, boolean isChoose) {
        long bookDbId = BillRepository.getInstance().createBook(book);
        preferences.setCurrentBookLocalId(bookDbId, 11);
        if (isChoose) {
            preferences.setSendNotifyTime((int) bookDbId);
        }
        TimiApplication.appContext.getContentResolver().notifyChange(ContentNotifier.buildUri("bookListChanged"), null);
        ContentNotifier.getInstance().notifyBookChanged();
        return bookDbId;
    }

    public synchronized void createDefaultBook() {
        if (BillRepository.getInstance().getBookCount() == 0) {
            Book book = new Book();
            book.setBookName("日常账本");
            book.setBookCreate(System.currentTimeMillis());
            book.setBookCover("book_cover_0.png");
            book.setBookImage("background1.png");
            book.setBookType(10000);
            book.setCurrency(CurrencyManager.getInstance().getDefaultCurrency().currency);
            book.setExchangeRate(CurrencyManager.getInstance().getDefaultCurrency().exchangeRate);
            addBook(book, false);
        }
    }

    public List<Book> getBooks() {
        return BillRepository.getInstance().getAllBooks();
    }

    public String getBookName(long rowId) {
        Book book = BillRepository.getInstance().getBook(rowId);
        if (book != null) {
            return book.getBookName();
        }
        return null;
    }

    public double getCurrentBookBalance() {
        long rowId = getCurrentBookId();
        return BillRepository.getInstance().getBookTotal(rowId);
    }

    public double getBookBalance(long rowId) {
        return BillRepository.getInstance().getBookTotal(rowId);
    }

    public int getCurrentBookCount() {
        long rowId = getCurrentBookId();
        return BillRepository.getInstance().countBookItems(rowId);
    }

    public Book getCurrentBook() {
        long rowId = getCurrentBookId();
        return BillRepository.getInstance().getBook(rowId);
    }

    public long getCurrentBookId() {
        long rowId = preferences.getUpdateTime();
        if (!BillRepository.getInstance().isBookLocal(rowId)) {
            rowId = BillRepository.getInstance().getCurrentBookDbId();
        }
        return rowId;
    }

    public void setCategoryBudgets(List<BookCategoryBudget> budgets) {
        long bookDbId = getCurrentBookId();
        BillRepository.getInstance().replaceBudgets(bookDbId, budgets);
    }

    public void updateBudget(List<BookCategoryBudget> budgets) {
        long rowId = getCurrentBookId();

        double total = 0;
        for (BookCategoryBudget budget : budgets) {
            total += budget.value;
        }
        double balance = getBookBalance(rowId);
        if (total < balance) {
            total = balance;
        }

        BillRepository.getInstance().setBookBudget(rowId, total);
        BillRepository.getInstance().replaceBudgets(rowId, budgets);
    }

    public void setCurrentBookBudget(double budget) {
        BillRepository.getInstance().setBookBudget(getCurrentBookId(), budget);
    }

    public void setCurrentBookType(int type) {
        BillRepository.getInstance().setBudgetTimeDay(getCurrentBookId(), type);
    }

    public void setCurrentBookId(long rowId) {
        Log.i("DDDD", "setCurrentBookLocalId:" + rowId);
        preferences.setCurrentBookLocalId(rowId, 10);
    }
}
