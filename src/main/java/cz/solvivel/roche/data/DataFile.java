/*
 * Names the bundled JSON data sets; DataLoader.loadJsonArray maps each constant to a fixed asset
 * file under data/, and app_info to the file holding the app info text.
 */
package cz.solvivel.roche.data;

public enum DataFile {
	akutni_stavy_50,
	akutni_stavy_50_70,
	akutni_stavy_70,
	ambulantni_sledovani_nasledne,
	ambulantni_sledovani_predchozi,
	ambulantni_sledovani_procenta,
	chron_stavy_mladsi,
	chron_stavy_starsi,
	interpretace_nezname_riziko, 
	interpretace_nizke_riziko, 
	interpretace_vysoke_riziko,
	interpretace_vysledku_tabulka,
	klinicke_hodnoceni_nizke_riziko,
	klinicke_hodnoceni_riziko_nezname,
	klinicke_hodnoceni_vysoke_riziko,
	klinicke_hodnoceni_tabulka,
	nemoc_sledovani_prijem,
	nemoc_sledovani_propusteni,
	nemoc_sledovani_procenta,
	app_info
}
