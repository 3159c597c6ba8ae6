/*
 * Models an account book (账本) that is built either locally through one of several constructors or
 * from a server ResponseBook. parse creates a fresh Book from a response, while merge copies the
 * server's book fields onto an existing instance. Both leave local-only state such as Id, the sync
 * flag, item count and local image alone. Cover strings given to constructors fall back to
 * DEFAULT_BOOK_COVER when missing, and exchange rates set through the setter are normalised to
 * four decimal places.
 */
package com.aldator.timiclient.domain;

import com.aldator.timiclient.network.model.ResponseBook;

import java.io.Serializable;
import java.util.Date;

/**
 * 账本
 *
 */
public class Book implements Cloneable, Serializable {

	/**
	 * Cover used when none is given: it is both the field initializer and the fallback in every
	 * constructor that takes a cover argument.
	 */
	public static final String DEFAULT_BOOK_COVER = "book_cover_5.png";

	/**
	 * Kept fixed so that instances serialized earlier still deserialize after compatible class
	 * changes.
	 */
	private static final long serialVersionUID = -5139502937379738438L;

	/**
	 * Separate from bookId and globalId: only setId and the constructors that take an id write it,
	 * and neither parse nor merge touches it.
	 */
	private long Id;

	private long bookId;

	private String bookName;

	private int bookType;

	private String bookCover = DEFAULT_BOOK_COVER;

	private String bookImage;

	/**
	 * Defaults to the time the object is created, in epoch milliseconds; any constructor, parse or
	 * merge that receives a bookCreate overwrites it.
	 */
	private long bookCreate = (new Date()).getTime();

	private double budget;

	private long userId;

	private boolean isSync;

	private boolean isDel;

	/**
	 * Defaults to 1 for constructors that do not set it.
	 */
	private int budgetTimeDay = 1;

	private int isBudgetAlert;

	private int isAlert;

	private int numberOfConsumption;

	private int numberOfFlash;

	private double pay;

	private String localImage;

	private int itemCount;

	private String currency;

	/**
	 * Holds a four-decimal string when written through setExchangeRate, but the full constructor
	 * stores its argument unformatted.
	 */
	private String exchange_rate;

	private long globalId;

	private  int status;

	private String description;

	/**
	 * Written by both setServerUpdateTime and setUpdateTime, which have the same effect.
	 */
	private long serverUpdateTime;

	public Book() {
		super();
	}

	/**
	 * Returns null for a null response. Otherwise it builds a new Book whose fields come from the
	 * response: userId is taken from requestUserId, and any nonzero isDelete, such as 1 or -1,
	 * marks the book deleted. Id, the sync flag and item count stay at their defaults.
	 */
	public static Book parse(ResponseBook responseBook) {
		if (responseBook == null) {
			return null;
		}

		Book settingBook = new Book();
		settingBook.setBookId(responseBook.bookId);
		settingBook.setGlobalId(responseBook.globalId);
		settingBook.setBookName(responseBook.bookName);
		settingBook.setBookType(responseBook.bookType);
		settingBook.setBookCreate(responseBook.bookCreate);
		settingBook.setBudget(responseBook.budget);

		settingBook.setIsBudgetAlert(responseBook.isBudgetAlert);
		settingBook.setBudgetTimeDay(responseBook.budgetTimeDay);
		// The setter skips the null fallback that the constructors apply, so a missing cover in
		// the response is stored as it is.
		settingBook.setBookCover(responseBook.bookCover);
		settingBook.setBookImage(responseBook.bookImage);
		settingBook.setCurrency(responseBook.currency);
		// Routed through setExchangeRate, so a null or unparsable rate becomes "1.0000".
		settingBook.setExchangeRate(responseBook.exchange_rate);

		settingBook.setUserId(responseBook.requestUserId);
		settingBook.setUpdateTime(responseBook.updateTime);
		settingBook.setDel(responseBook.isDelete == 0 ? false : true);
		return settingBook;
	}

	public String getBookCover() {
		return bookCover;
	}

	public long getBookCreate() {
		return bookCreate;
	}

	public long getBookId() {
		return bookId;
	}

	public String getBookImage() {
		return bookImage;
	}

	public String getBookName() {
		return bookName;
	}

	public int getBookType() {
		return bookType;
	}

	public double getBudget() {
		return budget;
	}

	public int getBudgetTimeDay() {
		return budgetTimeDay;
	}

	public String getCurrency() {
		return currency;
	}

	public String getDescription() {
		return description;
	}

	public String getExchangeRate() {
		return exchange_rate;
	}

	public long getGlobalId() {
		return globalId;
	}

	public long getId() {
		return Id;
	}

	public int getIsAlert() {
		return isAlert;
	}

	public int getIsBudgetAlert() {
		return isBudgetAlert;
	}

	public int getItemCount() {
		return itemCount;
	}

	public String getLocalImage() {
		return localImage;
	}

	public int getNumberOfConsumption() {
		return numberOfConsumption;
	}

	public int getNumberOfFlash() {
		return numberOfFlash;
	}

	public double getPay() {
		return pay;
	}

	public long getServerUpdateTime() {
		return serverUpdateTime;
	}

	public int getStatus() {
		return status;
	}

	public long getUserId() {
		return userId;
	}

	public boolean isDel() {
		return isDel;
	}

	public boolean isSync() {
		return isSync;
	}

	/**
	 * Copies the same book fields as parse onto this instance but leaves userId, the delete flag
	 * and serverUpdateTime unchanged, along with all local-only fields; a null response leaves the
	 * object untouched.
	 */
	public void merge(ResponseBook responseBook) {
		if (responseBook == null ) {
			return;
		}
		setGlobalId(responseBook.globalId);
		setBookId(responseBook.bookId);

		setBookName(responseBook.bookName);
		setBookType(responseBook.bookType);
		setBookCreate(responseBook.bookCreate);
		setBudget(responseBook.budget);
		setIsBudgetAlert(responseBook.isBudgetAlert);
		setBudgetTimeDay(responseBook.budgetTimeDay);
		setBookCover(responseBook.bookCover);
		setBookImage(responseBook.bookImage);
		setCurrency(responseBook.currency);
		setExchangeRate(responseBook.exchange_rate);

	}

	public void setBookCover(String bookCover) {
		this.bookCover = bookCover;
	}

	public void setBookCreate(long bookCreate) {
		this.bookCreate = bookCreate;
	}

	public void setBookId(long bookId) {
		this.bookId = bookId;
	}

	public void setBookImage(String bookImage) {
		this.bookImage = bookImage;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public void setBookType(int bookType) {
		this.bookType = bookType;
	}

	public void setBudget(double budget) {
		this.budget = budget;
	}

	public void setBudgetTimeDay(int budgetTimeDay) {
		this.budgetTimeDay = budgetTimeDay;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setDel(boolean isDel) {
		this.isDel = isDel;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Parses value as a double and stores it with exactly four decimals, so "6.5" becomes "6.5000"
	 * and "7.12346" becomes "7.1235". A null or unparsable value throws inside the try; the trace
	 * is printed and the default "1.0000" is stored instead. String.format uses the default
	 * locale, so the decimal separator follows it.
	 */
	public void  setExchangeRate(String value) {
		String v = "1.0000";
		try {
			v = String.format("%.4f",Double.valueOf(value));
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.exchange_rate = v;
	}

	public void setGlobalId(long globalId) {
		this.globalId = globalId;
	}

	public void setId(long id) {
		Id = id;
	}

	public void setIsAlert(int isAlert) {
		this.isAlert = isAlert;
	}

	public void setIsBudgetAlert(int isBudgetAlert) {
		this.isBudgetAlert = isBudgetAlert;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	public void setLocalImage(String localImage) {
		this.localImage = localImage;
	}

	public void setNumberOfConsumption(int numberOfConsumption) {
		this.numberOfConsumption = numberOfConsumption;
	}

	public void setNumberOfFlash(int numberOfFlash) {
		this.numberOfFlash = numberOfFlash;
	}

	public void setPay(double pay) {
		this.pay = pay;
	}

	public void setServerUpdateTime(long serverUpdateTime) {
		this.serverUpdateTime = serverUpdateTime;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setSync(boolean isSync) {
		this.isSync = isSync;
	}

	/**
	 * Same effect as setServerUpdateTime; parse uses this name.
	 */
	public void setUpdateTime(long serverUpdateTime) {
		this.serverUpdateTime = serverUpdateTime;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	/**
	 * Object.clone makes a shallow copy, so the copy shares String references with the original.
	 * Because the class implements Cloneable the call succeeds; if it ever threw, the trace would
	 * be printed and null returned.
	 */
	@Override
	public Book clone() {
		Book copy = null;
		try {
			copy = (Book) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return copy;
	}

	/**
	 * @param bookName 账本名称
	 * @param bookType 类别
	 * @param bookImage 图片
	 * @param localImage 本地的图片
	 */
	public Book(long id, long bookId, String bookName, int bookType,
				String bookImage, String localImage) {
		// Only id, bookId, name, type and the two images are set here; cover, creation time and
		// budget period keep their initializer defaults.
		super();
		Id = id;
		this.bookId = bookId;
		this.bookName = bookName;
		this.bookType = bookType;
		this.bookImage = bookImage;
		this.localImage = localImage;
	}

	public Book(long bookId, String bookName, int bookType, String bookCover,String bookImage, long bookCreate, double budget, long userId,int budgetTimeDay,int isBudgetAlert,int isAlert) {
		super();
		this.bookId = bookId;
		this.bookName = bookName;
		this.bookType = bookType;
		// A cover that is null or the text "null" in any letter case falls back to
		// DEFAULT_BOOK_COVER; the constructors that take a cover all apply this check.
		if (bookCover != null && !"null".equalsIgnoreCase(bookCover) && !"null".equalsIgnoreCase(bookCover)) {
			this.bookCover = bookCover;
		} else {
			this.bookCover = DEFAULT_BOOK_COVER;
		}
		this.bookImage = bookImage;
		this.bookCreate = bookCreate;
		this.budget = budget;
		this.userId = userId;
		this.budgetTimeDay = budgetTimeDay;
		this.isBudgetAlert = isBudgetAlert;
		this.isAlert = isAlert;//是否提醒

	}

	public Book(double budget, double pay,
				int budgetTimeDay, int isAlert, String bookName,long bookCreate) {
		// Budget summary form with no ids, so bookId and Id stay 0 and the cover keeps its
		// default.
		super();
		this.budget = budget;
		this.pay = pay;
		this.budgetTimeDay = budgetTimeDay;
		this.isAlert = isAlert;
		this.bookName = bookName;
		this.bookCreate = bookCreate;
	}

	public Book(long id, double budget, double pay, int budgetTimeDay,
                int isAlert, String bookName, long bookId, int bookType,
                String bookImage, String localImage,long bookCreate) {
		// Same as the budget summary form, plus local Id, bookId, type and images; the cover keeps
		// its default.
		super();
		Id = id;
		this.budget = budget;
		this.pay = pay;
		this.budgetTimeDay = budgetTimeDay;
		this.isAlert = isAlert;
		this.bookName = bookName;
		this.bookId = bookId;
		this.bookType = bookType;
		this.bookImage = bookImage;
		this.localImage = localImage;
		this.bookCreate = bookCreate;
	}

	public Book(long bookId, String bookName, int bookType, String bookCover,String bookImage, long bookCreate, double budget,int itemCount,String currency,int budgetTimeDay,int isBudgetAlert) {
		// Sets itemCount and currency but leaves exchange_rate null and userId 0.
		super();
		this.bookId = bookId;
		this.bookName = bookName;
		this.bookType = bookType;
		if (bookCover != null && !"null".equalsIgnoreCase(bookCover)) {
			this.bookCover = bookCover;
		} else {
			this.bookCover = DEFAULT_BOOK_COVER;
		}
		this.bookImage = bookImage;
		this.bookCreate = bookCreate;
		this.budget = budget;
		this.currency = currency;
		this.budgetTimeDay = budgetTimeDay;
		this.isBudgetAlert = isBudgetAlert;
		this.itemCount = itemCount;
	}

	public Book(long bookId, String bookName, String bookCover) {
		// Minimal form: bookCreate stays at construction time and budgetTimeDay at 1.
		this.bookId = bookId;
		this.bookName = bookName;
		if (bookCover != null && !"null".equalsIgnoreCase(bookCover)) {
			this.bookCover = bookCover;
		} else {
			this.bookCover = DEFAULT_BOOK_COVER;
		}

	}

	public Book(String bookName, int bookType, String bookCover,String bookImage, long bookCreate, double budget, long userId) {
		// No bookId is set, so it stays 0 until a setter, parse or merge assigns one.
		super();
		this.bookName = bookName;
		this.bookType = bookType;
		if (bookCover != null && !"null".equalsIgnoreCase(bookCover)) {
			this.bookCover = bookCover;
		} else {
			this.bookCover = DEFAULT_BOOK_COVER;
		}
		this.bookImage = bookImage;
		this.bookCreate = bookCreate;
		this.budget = budget;
		this.userId = userId;
	}

	public Book(long bookId, String bookName,double budget, int budgetTimeDay, int isBudgetAlert) {
		// Budget settings only; cover and creation time keep their defaults.
		super();
		this.bookId = bookId;
		this.bookName = bookName;
		this.budget = budget;
		this.budgetTimeDay = budgetTimeDay;
		this.isBudgetAlert = isBudgetAlert;
	}

	public Book(long bookId, String bookName, int bookType, long bookCreate,
				long userId, double budget,String description,int status, long serverUpdateTime) {
		// Sets status, description and serverUpdateTime directly; the cover keeps its default.
		super();
		this.bookId = bookId;
		this.bookName = bookName;
		this.bookType = bookType;
		this.bookCreate = bookCreate;
		this.userId = userId;
		this.budget = budget;
		this.description = description;
		this.status = status;
		this.serverUpdateTime = serverUpdateTime;
	}

	public Book(long id, long bookId, String bookName, int bookType,
				long bookCreate, long userId, boolean isSync, boolean isDel,
				double budget,String bookCover, String bookImage, String localImage,
				int budgetTimeDay, int isBudgetAlert, int isAlert, int itemCount, String currency, String exchange_rate, long globalId) {
		// Sets every field except pay, the two number counters, status, description and
		// serverUpdateTime; exchange_rate is stored as given, without the four-decimal formatting.
		super();
		Id = id;
		this.bookId = bookId;
		this.bookName = bookName;
		this.bookType = bookType;
		this.bookCreate = bookCreate;
		this.userId = userId;
		this.isSync = isSync;
		this.isDel = isDel;
		this.budget = budget;
		if (bookCover != null && !"null".equalsIgnoreCase(bookCover)) {
			this.bookCover = bookCover;
		} else {
			this.bookCover = DEFAULT_BOOK_COVER;
		}
		this.bookImage = bookImage;
		this.localImage = localImage;
		this.budgetTimeDay = budgetTimeDay;
		this.isBudgetAlert = isBudgetAlert;
		this.isAlert = isAlert;
		this.itemCount = itemCount;
		this.currency = currency;
		this.exchange_rate = exchange_rate;
		this.globalId = globalId;
	}

}
