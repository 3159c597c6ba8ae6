package app.ads;

import app.content.BillRepository;
import app.network.SyncManager;

public class DataManager {
    public static volatile DataManager instance = null;

    public static DataManager getInstance() {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    public void syncData() {
        if (!UserSession.getInstance().isLoggedIn()) {
            BillRepository.getInstance().resetBudgetSync();
        }
    }

    public void flush() {
        BillRepository.getInstance().resetInvalidBudgetDays();
    }

    public void resetData() {
        BillRepository.getInstance().resetLocalData();
        BillRepository.getInstance().createBooksForLostItems();
        long rowId = SyncManager.getInstance().getValidBookId();
        UserSession.getInstance().setCurrentBookLocalId(rowId, 12);
        BillRepository.getInstance().refreshBooks();
    }
}
