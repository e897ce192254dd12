/*
 * Holds the sound switch, the language index and the table of every text, one column per language.
 * The constructor reads record 1 of the store, byte 0 for sound and byte 1 for language, and keeps
 * the field defaults when the store cannot be opened or read. save() writes the same two bytes
 * back, adding the record on the first save and overwriting it after that, so a Settings made
 * after a save starts from the saved values.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Sound switch, language and every text of the game in four languages. save() keeps sound and
 * language in a record store; a new Settings reads them back.
 */
public class Settings {

	private static final String STORE = "Impostazioni";
	/**
	 * One array shared by every unused row, so the rows around it keep their indices (Level stays
	 * at 6, Sound off at 9); writing into it would change all those rows at once.
	 */
	private static final String[] EMPTY = {"", "", "", ""};

	public boolean soundOn = true;
	public int language = 0;
	/**
	 * In the column order of texts, so languageNames[language] names the column being read.
	 */
	public String[] languageNames = {"English", "Italiano", "Francais", "Deutsch"};

	/** texts[i][language]; the font has characters 32 to 124 only. In text 30 '#' breaks a line. */
	public String[][] texts = {
		{"Play", "Gioca", "Jouer", "Spielen"},
		EMPTY,
		{"Options", "Opzioni", "Options", "Optionen"},
		{"Exit", "Esci", "Quitter", "Beenden"},
		{"Credits", "Crediti", "Credits", "Credits"},
		EMPTY,
		{"Level", "Livello", "Niveau", "Level"},
		{"Sound on", "Suono si", "Son oui", "Ton an"},
		EMPTY,
		{"Sound off", "Suono no", "Son non", "Ton aus"},
		EMPTY, EMPTY, EMPTY, EMPTY,
		{"Yes", "Si", "Oui", "Ja"},
		{"No", "No", "Non", "Nein"},
		EMPTY,
		{"Instructions", "Istruzioni", "Aide", "Anleitung"},
		EMPTY,
		{"Score:", "Punti:", "Score:", "Punkte:"},
		{"Caught:", "Pizzicati:", "Pinces:", "Erwischt:"},
		{"complete", "completato", "reussi", "geschafft"},
		{"Photo", "Foto", "Photo", "Foto"},
		{"Locked", "Bloccato", "Verrouille", "Gesperrt"},
		{"Choose a level", "Scegli il livello", "Choisis le niveau", "Level waehlen"},
		{"Ready for level", "Pronti per il livello", "Pret pour le niveau", "Bereit fuer Level"},
		{"Take the best photos!", "Scatta le foto migliori!", "Prends les meilleures photos!", "Mach die besten Fotos!"},
		{"Target: ", "Obiettivo: ", "Objectif: ", "Ziel: "},
		{"unlocked", "sbloccato", "debloque", "freigeschaltet"},
		{"still locked", "ancora bloccato", "encore verrouille", "noch gesperrt"},
		{"Ride your scooter down the street and photograph the stars. #Arrows: move the scooter. "
			+ "#Fire or 5: raise the camera, release it to take the photo. #The better the star is "
			+ "framed, the more points: 5, 3 or 2. #Each crash counts as caught. #Score minus caught "
			+ "must reach the target. #Right soft key: pause.",
		 "Guida lo scooter lungo la strada e fotografa le star. #Frecce: muovi lo scooter. "
			+ "#Fuoco o 5: alza la macchina, rilascia per scattare. #Meglio inquadri la star, piu "
			+ "punti: 5, 3 o 2. #Ogni incidente conta come pizzicato. #Punti meno pizzicati devono "
			+ "raggiungere l'obiettivo. #Soft key destro: pausa.",
		 "Conduis le scooter dans la rue et photographie les stars. #Fleches: deplacer le scooter. "
			+ "#Feu ou 5: lever l'appareil, relacher pour la photo. #Mieux la star est cadree, plus "
			+ "de points: 5, 3 ou 2. #Chaque accident compte comme pince. #Score moins pinces doit "
			+ "atteindre l'objectif. #Touche droite: pause.",
		 "Fahr den Roller durch die Strasse und fotografiere die Stars. #Pfeile: Roller bewegen. "
			+ "#Feuer oder 5: Kamera heben, loslassen fuer das Foto. #Je besser der Star im Bild, "
			+ "desto mehr Punkte: 5, 3 oder 2. #Jeder Unfall zaehlt als erwischt. #Punkte minus "
			+ "erwischt muessen das Ziel erreichen. #Rechte Softtaste: Pause."},
		{"Loading...", "Caricamento...", "Chargement...", "Laden..."}
	};

	public Settings() {
		try {
			RecordStore store = RecordStore.openRecordStore(STORE, false);
			byte[] data = store.getRecord(1);
			// Only a stored 1 turns sound on; any other byte reads as off.
			soundOn = data[0] == 1;
			// Used as the column index into texts, so it must be 0 to 3.
			language = data[1];
			store.closeRecordStore();
		} catch (RecordStoreException e) {
			// Nothing saved yet: the defaults stand.
		}
	}

	public void save() {
		try {
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			byte[] data = {(byte) (soundOn ? 1 : 0), (byte) language};
			// A new store has no records, and the first record added gets ID 1, the ID that
			// setRecord and the constructor use afterwards.
			if (store.getNumRecords() == 0)
				store.addRecord(data, 0, data.length);
			else
				store.setRecord(1, data, 0, data.length);
			store.closeRecordStore();
		} catch (RecordStoreException e) {
			// A failed save leaves the values in memory only; the next Settings falls back to what
			// was last stored, or to the defaults.
			System.out.println("Cannot save the settings: " + e);
		}
	}
}
