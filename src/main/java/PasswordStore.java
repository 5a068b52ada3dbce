import javax.microedition.rms.RecordStore;

/**
 * Wraps the "password" record store. The first password entered at login becomes the stored
 * password.
 */
final class PasswordStore {

    /**
     * Static, so it is shared by all instances; each constructor sets it again from the store.
     */
    public static boolean passwordSet = false;
    RecordStore store;

    public PasswordStore() {
        //Open the password store and check whether a password was already saved.

        try {
            store = RecordStore.openRecordStore("password", true);
        } catch (Exception e) {
            System.out.println(e.toString());
        }

        try {
            //Remember whether a password record already exists
            passwordSet = store.getNumRecords() >= 1;
            System.out.println("Passcheck : " + passwordSet);
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    //If password already exist , compare the entered password with the store one
    //if no password is found, store the entered password as new password   
    public final boolean checkPassword(String enteredPassword) {
        // With no password record, any entry is accepted and saved.
        return passwordSet ? this.comparePassword(enteredPassword) : this.storePassword(enteredPassword);
    }

    //Storing the entered string as the new password
    private boolean storePassword(String enteredPassword) {
        try {
            //store new password 
            byte[] record = enteredPassword.getBytes();
            // In a store that never held records, the first added record gets id 1, the id that
            // comparePassword and ChangePasswordForm use.
            store.addRecord(record, 0, record.length);
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        // Returns true even if saving failed.
        return true;
    }

    //Comparing entered password with stored password
    private boolean comparePassword(String enteredPassword) {
        //compare if entered password equal with stored password
        byte[] bytePass = new byte[200];
        // The stored password comes from a 16-character field, so it fits in 200 bytes.
        int passwordSize = 0;

        try {
            //read the password from record 1 of the store 
            passwordSize = store.getRecord(1, bytePass, 0);
            store.closeRecordStore();

        } catch (Exception e) {
            System.out.println(e.toString());
        }
        //convert and compare the password                              
        String storedPassword = new String(bytePass, 0, passwordSize);
        // compareTo returns 0 only for equal strings.
        return enteredPassword.compareTo(storedPassword) == 0;
    }
}
