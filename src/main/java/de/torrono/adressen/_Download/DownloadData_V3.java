/*
 * Downloads server data for the newer app interface level and stores it in local tables,
 * overriding the per-table fetch methods of DownloadData_V2 and deferring to them when
 * Uses.Is_APPInterfaceV3orNewer() is false. Most fetch methods follow one sequence: apply
 * server-side deletions, ask for a row count, build an XML request, then download a result file,
 * split each line on the "';" separator, convert it through convertData and write it in batches of
 * StringlistConvertingRowNumber rows. The inherited fields success, adressanzahl,
 * progressBarCurrenPosition, currentDataType, aktualisierungsKriterium, parameter and Offlinedat
 * carry state between these steps, so each method resets the counters it uses before starting.
 * Paged requests raise RequestCount until the number of rows written equals the announced count.
 * IsFirstSync decides whether matching local rows are wiped before each batch is written.
 */
package de.torrono.adressen._Download;

import android.content.Context;
import android.util.Log;

import de.torrono.adressen.LoadIntoTable;
import de.torrono.adressen.Uses;
import de.torrono.adressen._Adressen.ObjAdressen;
import de.torrono.adressen._Artikel.ObjAdressLink;
import de.torrono.adressen._Artikel.ObjArtikel;
import de.torrono.adressen._Artikel.ObjArtikelLagerUmsatz;
import de.torrono.adressen._Artikel.ObjDebitorKreditorArtikel;
import de.torrono.adressen._Artikel.ObjPreise;
import de.torrono.adressen._Artikel.ObjStammdatenFiliale;
import de.torrono.adressen._Belege.ObjBeleg;
import de.torrono.adressen._Belege.ObjBelegPos;
import de.torrono.adressen._GDIDef.ObjGDIDef;
import de.torrono.adressen._Termine.ObjTermin;
import de.torrono.adressen._Vorgaenge.ObjVorgang;
import de.torrono.adressen._Vorgaenge.ObjVorgangDokuLink;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Declares no fields of its own; every field it reads or writes is inherited from DownloadData_V2
 * or its ancestors.
 */
public class DownloadData_V3 extends DownloadData_V2 {

	//<editor-fold desc="Konstruktor">
	@SuppressWarnings("WeakerAccess")
	public DownloadData_V3(Context context) {
		super(context);
	}
	// </editor-fold>

	@Override
	public boolean getAdressen() {
		// Fetches addresses in four stages: deleted addresses, the count, the paged download, then
		// the sync date update. The count step is skipped for the ADRESSNR criterion, and the sync
		// date is stored whether or not the download succeeded.
		if (Uses.Is_APPInterfaceV3orNewer()) {
			boolean doRepeat;
			// currentDataType labels the progress display, first for the deletion phase and then
			// for the download itself.
			currentDataType = "Gelöschte Adressen";

			List<ObjAdressen> lObjAdressen = new ArrayList<>();

			progressBarCurrenPosition = 0;
			setProgessText(0, 1);

			// Runs before the count request, and the count is only requested while success still
			// holds after it.
			deletedAdressen();

			currentDataType = "Adressen";
			setProgessText(0, 2);

			if (success) {
				// A single address is requested by number, so the count is fixed at "1" without
				// asking the server. Paging then stops once one row has been written, because
				// progress "1" equals the count.
				if (aktualisierungsKriterium.equals("ADRESSNR")) adressanzahl = "1";
				else adressanzahl = getAdressenanzahl();
			}

			// When success is false or the count is "0", the whole download is skipped, but the
			// final progress call and UpdateSyncDatum still run.
			if (success && !adressanzahl.equals("0"))
				try {
					setProgessText(0, 3);

					progressBarCurrenPosition = 0;

					doRepeat = true;

					// CreateXMLDefaultElements must come first; every later access to
					// FunktionElement, FunctionList, GDIRequest and AppKey works on the elements
					// set up for this request.
					Document HTTPRequestXML = CreateXMLDefaultElements("AdressenAbruf");

					FunktionElement.setAttribute("OfflineDat", Offlinedat);

					// The AdressTyp attribute is always sent. It carries the parameter only for
					// the ADRESSTYP criterion with a parameter other than "0", and is empty in
					// every other case.
					if (aktualisierungsKriterium.equals("ADRESSTYP") && !parameter.equals("0"))
						FunktionElement.setAttribute("AdressTyp", parameter);
					else FunktionElement.setAttribute("AdressTyp", "");

					if (!parameter.equals("") && aktualisierungsKriterium.equalsIgnoreCase("ADRESSNR")) {
						String _AdressNr, _LfdNr;
						// Splits at the first dot: "123.4" gives AdressNr "123" and LfdNr "4",
						// "1.2.3" gives "1" and "2.3", and "123" without a dot gives LfdNr "0".
						if (parameter.contains(".")) {
							_AdressNr = parameter.substring(0, parameter.indexOf("."));
							_LfdNr = parameter.substring(parameter.indexOf(".") + 1);
						} else {
							_AdressNr = parameter;
							_LfdNr = "0";
						}
						FunktionElement.setAttribute("AdressNr", _AdressNr);
						FunktionElement.setAttribute("LfdNr", _LfdNr);
					} else {
						FunktionElement.setAttribute("AdressNr", "");
						FunktionElement.setAttribute("LfdNr", "");
					}

					// IdNr carries the parameter only for the IDNR criterion; otherwise it is sent
					// empty, so all address attributes are present in every request.
					if (aktualisierungsKriterium.equals("IDNR"))
						FunktionElement.setAttribute("IdNr", parameter);
					else FunktionElement.setAttribute("IdNr", "");

					FunctionList.appendChild(FunktionElement);
					GDIRequest.appendChild(FunctionList);

					// Sets the key once after the document is complete. The loop below recomputes
					// it for each page.
					setXMLAppKey(HTTPRequestXML);

					int i = 0;
					// The first request is always sent (i == 0). Later pages are requested only
					// while doRepeat is set and no error has cleared success.
					while ((i == 0 || doRepeat) && success) {
						FunktionElement.setAttribute("RequestCount", String.valueOf(i));
						// The key is recomputed after RequestCount changes because uses.getAppKey
						// reads the whole document, which now holds the new count. Hashing before
						// the attribute is set would sign the previous page number.
						AppKey.setTextContent(uses.toSHA1(uses.getAppKey(HTTPRequestXML).getBytes()));

						// A null result ends the paging loop through the else branch below. No
						// rows are written for that page.
						File ergebnis = downloadDaten(HTTPRequestXML, 3);

						if (ergebnis != null) {
							// Cleared before reading, so a response file that yields no rows
							// leaves doRepeat false and stops further requests.
							doRepeat = false;
							// ia[0] starts at 1 and grows by each chunk's row count, so the value
							// passed to streamToString moves past rows already read; after a
							// 500-row chunk it is 501. This loop ends only once the result file no
							// longer exists.
							int[] ia = new int[1];
							ia[0] = 1;
							while (ergebnis.exists()) {
								List<String> ergebnisList = streamToString(ergebnis, ia[0]);

								int RowsOfList = ergebnisList.size();
								ia[0] += RowsOfList;

								int iii = -1;
								for (String s : ergebnisList) {
									iii++;
									List<String> resultList = fastSplit(s, "';", true);
									// The converter receives the accumulating list and returns it,
									// so rows collect in lObjAdressen until a batch is flushed.
									lObjAdressen = convertData.Adressen2ObjAdressen(lObjAdressen, resultList);

									// A batch is flushed when it reaches
									// StringlistConvertingRowNumber rows or at the last row of the
									// chunk, so batches never span chunks. If that size were 100,
									// a 250-row chunk would be written as 100, 100 and 50.
									if (lObjAdressen.size() == StringlistConvertingRowNumber || iii == (RowsOfList - 1)) {

										progressBarCurrenPosition = progressBarCurrenPosition + lObjAdressen.size();
										setProgessText(progressBarCurrenPosition, 4);

										//Wenn es nicht das erste Laden ist, werden die betroffenen Datensätze vorher gelöscht
										if (!IsFirstSync())
											cAdressen.wipeTA_Adressen(lObjAdressen);

										// Writes the batch after any wipe of the same records, so
										// a re-sent address replaces its stored row instead of
										// sitting beside it.
										cAdressen.writeTA_Adressen(lObjAdressen);


										// Clearing after the write lets the same list object
										// collect the next batch.
										lObjAdressen.clear();

										// Compares the announced count with the running total as
										// strings. With count "250" and 200 rows written, "250"
										// differs from "200", so another page is requested; after
										// 50 more the strings match and paging stops.
										doRepeat = !adressanzahl.equals(String.valueOf(progressBarCurrenPosition));
									}

									// The break leaves only the row loop for the current chunk;
									// the enclosing loop then checks again whether the result file
									// still exists.
									if (isCancelled() || !success) {
										break;
									}
								} //  for (String s : ergebnisList)
							} // while (ergebnis.exists())
						} //  if (ergebnis != null)
						else doRepeat = false;
						i++;
					}

				} catch (Exception ex) {

					// The message is logged and handed to SetErrorText. Execution then continues
					// to the final progress call and the sync date update.
					Log.e("tag", String.valueOf(ex.getMessage()));
					SetErrorText(ex);

				}


			setProgessText(0, 12);
			// Stores startDate as the sync date for the current criterion and parameter. It runs
			// after both successful and failed downloads.
			cAdressen.UpdateSyncDatum(aktualisierungsKriterium, parameter, startDate);

			return success;
		} else return super.getAdressen();
	}

	/**
	 * Fetches document headers. With blnSpecificOnly, deletion processing is skipped and the
	 * request is bounded by the oldest stored document date instead of the offline date. The sync
	 * date is stored at the end whatever the outcome.
	 */
	@Override
	public boolean getBelegKopf(boolean blnSpecificOnly) {
		if (Uses.Is_APPInterfaceV3orNewer()) {

			boolean doRepeat;
			currentDataType = "Gelöschte Belegkopf";

			List<ObjBeleg> lObjBelege;

			// Resetting the count to "0" means a failure before the count request skips the
			// download instead of reusing a count left from an earlier table.
			adressanzahl = "0";

			progressBarCurrenPosition = 0;
			setProgessText(0, 1);

			// Server-side deletions are applied only for a full run, not when just specific
			// documents are requested.
			if (!blnSpecificOnly) deletedBelege();

			currentDataType = "Belegköpfe";
			setProgessText(0, 2);

			if (success)
				adressanzahl = getBelegKopfAnzahl(blnSpecificOnly);

			if (success && !adressanzahl.equals("0")) {

				setProgessText(0, 3);

				progressBarCurrenPosition = 0;

				try {
					doRepeat = true;
					lObjBelege = new ArrayList<>();

					Document HTTPRequestXML = CreateXMLDefaultElements("BelegKopfAbruf");

					// A full run asks for everything changed since Offlinedat with no upper date.
					// A specific run sends no offline date and caps the range at
					// cBelege.readMinBelegDat().
					if (!blnSpecificOnly) {
						FunktionElement.setAttribute("OfflineDat", Offlinedat);
						FunktionElement.setAttribute("BelegDatBis", "");
					} else {
						FunktionElement.setAttribute("OfflineDat", "");
						FunktionElement.setAttribute("BelegDatBis", cBelege.readMinBelegDat());
					}

					// BelegDat comes from the user's stored sync setting for documents and is sent
					// in both modes.
					FunktionElement.setAttribute("BelegDat", cUserSettings_2.get_Sync_Datum_Belege());

					// setAttribute4Beleg adds further filter attributes using the same flag; it
					// must run before the element is appended and the key is hashed.
					setAttribute4Beleg(blnSpecificOnly);

					FunctionList.appendChild(FunktionElement);
					GDIRequest.appendChild(FunctionList);

					setXMLAppKey(HTTPRequestXML);

					int i = 0;
					while ((i == 0 || doRepeat) && success) {
						FunktionElement.setAttribute("RequestCount", String.valueOf(i));


						AppKey.setTextContent(uses.toSHA1(uses.getAppKey(HTTPRequestXML).getBytes()));

						File ergebnis = downloadDaten(HTTPRequestXML, 3);

						if (ergebnis != null) {
							doRepeat = false;

							int[] ia = new int[1];
							ia[0] = 1;

							while (ergebnis.exists()) {
								List<String> ergebnisList = streamToString(ergebnis, ia[0]);

								int RowsOfList = ergebnisList.size();

								ia[0] = ia[0] + RowsOfList;

								int iii = -1;
								for (String s : ergebnisList) {
									iii++;
									List<String> resultList = fastSplit(s, "';", true);
									lObjBelege = convertData.BelegKopf2ObjBeleg(lObjBelege, resultList);

									// Flushes on a full batch or at the chunk's last row, the same
									// rule as every other paged download here.
									if (lObjBelege.size() == StringlistConvertingRowNumber || iii == (RowsOfList - 1)) {

										progressBarCurrenPosition = progressBarCurrenPosition + lObjBelege.size();
										setProgessText(progressBarCurrenPosition, 4);

										//Wenn es nicht das erste Laden ist, werden die betroffenen Datensätze vorher gelöscht
										if (!IsFirstSync())
											cBelege.wipeTA_Belege(lObjBelege);

										cBelege.writeTA_Belege(lObjBelege);

										lObjBelege.clear();

										// Paging continues until the written total equals the
										// header count from getBelegKopfAnzahl.
										doRepeat = !adressanzahl.equals(String.valueOf(progressBarCurrenPosition));
									}

									if (isCancelled() || !success) {
										break;
									}
								} //for (String s : ergebnisList)
							} // while (ergebnis.exists())


						} //  if (ergebnis != null)
						else doRepeat = false;
						i++;
					}


				} catch (Exception ex) {
					Log.e("tag", String.valueOf(ex.getMessage()));
					SetErrorText(ex);

				}
			}

			setProgessText(0, 12);
			cBelege.UpdateSyncDatum(aktualisierungsKriterium, parameter, startDate);

			return success;

		} else return super.getBelegKopf(blnSpecificOnly);
	}

	/**
	 * Fetches document positions in one of three modes chosen by the two flags. Unlike the header
	 * fetch, it neither stores a sync date nor sends the final progress step.
	 */
	@Override
	public boolean getBelegPositionen(boolean blnSpecificOnly, boolean blnLastBelegDefaultDateFrom) {
		if (Uses.Is_APPInterfaceV3orNewer()) {
			boolean doRepeat;
			currentDataType = "Gelöschte Belegpositionen";

			List<ObjBelegPos> lObjBelegPos;

			adressanzahl = "0";

			progressBarCurrenPosition = 0;
			setProgessText(progressBarCurrenPosition, 1);

			if (!blnSpecificOnly) deletedBelegPos();

			currentDataType = "Belegpositionen";
			setProgessText(progressBarCurrenPosition, 2);

			// The count is requested even if the deletion step cleared success; the following
			// check still requires success before any download starts.
			adressanzahl = getBelegPosAnzahl(blnSpecificOnly, blnLastBelegDefaultDateFrom);

			if (success && !adressanzahl.equals("0"))
				try {
					progressBarCurrenPosition = 0;
					setProgessText(progressBarCurrenPosition, 3);
					doRepeat = true;
					lObjBelegPos = new ArrayList<>();

					Document HTTPRequestXML = CreateXMLDefaultElements("BelegPosAbruf");

					// Either flag clears the offline date. Only blnSpecificOnly without
					// blnLastBelegDefaultDateFrom caps the range at the oldest stored document
					// date.
					if (blnSpecificOnly || blnLastBelegDefaultDateFrom) {
						FunktionElement.setAttribute("OfflineDat", "");
						if (!blnLastBelegDefaultDateFrom)
							FunktionElement.setAttribute("BelegDatBis", cBelege.readMinBelegDat());
						else FunktionElement.setAttribute("BelegDatBis", "");
					} else {
						// When SyncBelegPosOff_and_OnlySpecificBeleg() holds, a fixed early date
						// replaces Offlinedat, so the request is not limited to rows changed since
						// the last offline date.
						if (SyncBelegPosOff_and_OnlySpecificBeleg())
							FunktionElement.setAttribute("OfflineDat", "01.01.1900");
						else FunktionElement.setAttribute("OfflineDat", Offlinedat);
						FunktionElement.setAttribute("BelegDatBis", "");
					}

					FunktionElement.setAttribute("BelegDat", cUserSettings_2.get_Sync_Datum_Belege());

					setAttribute4Beleg(blnSpecificOnly);

					FunctionList.appendChild(FunktionElement);
					GDIRequest.appendChild(FunctionList);

					// This key is overwritten in the first loop pass, after RequestCount has been
					// set.
					AppKey.setTextContent(uses.toSHA1(uses.getAppKey(HTTPRequestXML).getBytes()));

					int i = 0;
					while ((i == 0 || doRepeat) && success) {
						FunktionElement.setAttribute("RequestCount", String.valueOf(i));
						AppKey.setTextContent(uses.toSHA1(uses.getAppKey(HTTPRequestXML).getBytes()));

						File ergebnis = downloadDaten(HTTPRequestXML, 3);

						if (ergebnis != null) {
							doRepeat = false;

							int[] ia = new int[1];
							ia[0] = 1;

							while (ergebnis.exists()) {
								List<String> ergebnisList = streamToString(ergebnis, ia[0]);

								int RowsOfList = ergebnisList.size();

								ia[0] = ia[0] + RowsOfList;

								int iii = -1;
								for (String s : ergebnisList) {
									iii++;
									List<String> resultList = fastSplit(s, "';", true);
									lObjBelegPos = convertData.BelegPos2ObjBelegPos(lObjBelegPos, resultList);


									if (lObjBelegPos.size() == StringlistConvertingRowNumber || iii == (RowsOfList - 1)) {

										progressBarCurrenPosition = progressBarCurrenPosition + lObjBelegPos.size();
										setProgessText(progressBarCurrenPosition, 4);

										//Wenn es nicht das erste Laden ist, werden die betroffenen Datensätze vorher gelöscht
										if (!IsFirstSync())
											cBelege.wipeTA_BelegePos(lObjBelegPos);

										cBelege.writeTA_BelegPos(lObjBelegPos);

										lObjBelegPos.clear();

										doRepeat = !adressanzahl.equals(String.valueOf(progressBarCurrenPosition));
									}
									if (isCancelled() || !success) {
										break;
									}
								}
								// for (String s : ergebnisList)
							} // while (ergebnis.exists())
						} //  if (ergebnis != null)
						else doRepeat = false;
						i++;
					}
				} catch (Exception ex) {
					Log.e("tag", String.valueOf(ex.getMessage()));
					SetErrorText(ex);
				}
			// Returns without calling setProgessText for the final stage or updating a sync date.
			return success;
		} else return super.getBelegPositionen(blnSpecificOnly, blnLastBelegDefaultDateFrom);
	}


	/**
	 * Fetches document links for Vorgänge. The DOKUID criterion narrows the request to a single
	 * document ID and drops the offline date. No sync date is stored.
	 */
	@Override
	public boolean getVorgaengeDokuLink(boolean blnSpecificOnly) {
		if (Uses.Is_APPInterfaceV3orNewer()) {
			boolean doRepeat;
			currentDataType = "Gelöschte Vorgänge Dokulink";

			List<ObjVorgangDokuLink> lObjVorgangDokuLink;

			adressanzahl = "0";

			progressBarCurrenPosition = 0;
			setProgessText(0, 1);

			if (!blnSpecificOnly) deletedVorgaengeDokuLink();

			currentDataType = "Vorgänge Dokulink";
			setProgessText(0, 2);

			// The count is requested only while success still holds after the deletion step.
			if (success) adressanzahl = getVorgaengeDokuLinkAnzahl(blnSpecificOnly);

			if (success && !adressanzahl.equals("0"))
				try {
					setProgessText(0, 3);

					progressBarCurrenPosition = 0;

					doRepeat = true;
					lObjVorgangDokuLink = new ArrayList<>();

					Document HTTPRequestXML = CreateXMLDefaultElements("VorgaengeDokuLinkAbruf");

					if (!blnSpecificOnly) {
						// With the DOKUID criterion the offline date is sent empty, so the single
						// document is requested regardless of when it last changed.
						if (aktualisierungsKriterium.equals("DOKUID"))
							FunktionElement.setAttribute("OfflineDat", "");
						else FunktionElement.setAttribute("OfflineDat", Offlinedat);
						FunktionElement.setAttribute("DokuDatBis", "");
					} else {
						FunktionElement.setAttribute("OfflineDat", "");
						// In specific mode the range is capped at the oldest stored Vorgang date
						// read from cVorgaenge.
						FunktionElement.setAttribute("DokuDatBis", cVorgaenge.readMinVorgaengeDat());
					}

					FunktionElement.setAttribute("DokuDat", cUserSettings_2.get_Sync_Datum_Vorgaenge());

					// DokuID is always present and carries the parameter only for the DOKUID
					// criterion.
					if (aktualisierungsKriterium.equals("DOKUID"))
						FunktionElement.setAttribute("DokuID", parameter);
					else FunktionElement.setAttribute("DokuID", "");

					FunctionList.appendChild(FunktionElement);
					GDIRequest.appendChild(FunctionList);

					setXMLAppKey(HTTPRequestXML);

					int i = 0;
					while ((i == 0 || doRepeat) && success) {
						FunktionElement.setAttribute("RequestCount", String.valueOf(i));
						AppKey.setTextContent(uses.toSHA1(uses.getAppKey(HTTPRequestXML).getBytes()));

						File ergebnis = downloadDaten(HTTPRequestXML, 3);

						if (ergebnis != null) {
							doRepeat = false;
							int[] ia = new int[1];
							ia[0] = 1;

							while (ergebnis.exists()) {
								List<String> ergebnisList = streamToString(ergebnis, ia[0]);

								int RowsOfList = ergebnisList.size();

								ia[0] = ia[0] + RowsOfList;

								int iii = -1;
								for (String s : ergebnisList) {
									iii++;
									List<String> resultList = fastSplit(s, "';", true);
									lObjVorgangDokuLink = convertData.VorgangDokuLink2ObjVorgangDokuLink(lObjVorgangDokuLink, resultList);

									if (lObjVorgangDokuLink.size() == StringlistConvertingRowNumber || iii == (RowsOfList - 1)) {
										progressBarCurrenPosition = progressBarCurrenPosition + lObjVorgangDokuLink.size();

										setProgessText(progressBarCurrenPosition, 4);

										//Wenn es nicht das erste Laden ist, werden die betroffenen Datensätze vorher gelöscht
										if (!IsFirstSync())
											cVorgaengeDokuLink.wipeTA_VorgangDokuLink(lObjVorgangDokuLink);

										// Writes through cVorgaengeDokuLink after any per-batch
										// wipe of the same links.
										cVorgaengeDokuLink.write_VorgaengeDokuLink(lObjVorgangDokuLink);

										lObjVorgangDokuLink.clear();

										doRepeat = !adressanzahl.equals(String.valueOf(progressBarCurrenPosition));
									}
									if (isCancelled() || !success) {
										break;
									}
								} //  for (String s : ergebnisList)
							} // while (ergebnis.exists())
						} //  if (ergebnis != null)
						else doRepeat = false;
						i++;
					}
				} catch (Exception ex) {
					Log.e("tag", String.valueOf(ex.getMessage()));
					SetErrorText(ex);
				}

			return success;
		} else return super.getVorgaengeDokuLink(blnSpecificOnly);
	}

	/**
	 * Fetches Vorgang headers. For a single DOKUID the count is fixed at "1", and a repeat sync
	 * also removes the dependent Vorgang data and attachments of each batch before writing the new
	 * headers.
	 */
	@Override
	public boolean getVorgaengeKopf(boolean blnSpecificOnly) {
		if (Uses.Is_APPInterfaceV3orNewer()) {
			boolean doRepeat;
			currentDataType = "Gelöschte Vorgänge";

			List<ObjVorgang> lbjVorgang;

			adressanzahl = "0";

			progressBarCurrenPosition = 0;
			setProgessText(progressBarCurrenPosition, 1);

			if (!blnSpecificOnly) deletedVorgaengeKopf();

			currentDataType = "Vorgänge";
			setProgessText(progressBarCurrenPosition, 2);

			// A single document is requested, so the server count is skipped. The count is fetched
			// here without first checking success; the next check still requires it.
			if (aktualisierungsKriterium.equals("DOKUID")) adressanzahl = "1";
			else adressanzahl = getVorgaengeKopfDokuAnzahl(blnSpecificOnly);

			if (success && !adressanzahl.equals("0")) {
				setProgessText(0, 3);
				try {
					progressBarCurrenPosition = 0;

					doRepeat = true;

					lbjVorgang = new ArrayList<>();

					Document HTTPRequestXML = CreateXMLDefaultElements("VorgaengeKopfAbruf");

					// DOKUID clears the offline date in a full run. Specific mode always clears it
					// and caps the range at the oldest stored Vorgang date.
					if (!blnSpecificOnly) {
						if (aktualisierungsKriterium.equals("DOKUID"))
							FunktionElement.setAttribute("OfflineDat", "");
						else FunktionElement.setAttribute("OfflineDat", Offlinedat);
						FunktionElement.setAttribute("DokuDatBis", "");
					} else {
						FunktionElement.setAttribute("OfflineDat", "");
						FunktionElement.setAttribute("DokuDatBis", cVorgaenge.readMinVorgaengeDat());
					}

					FunktionElement.setAttribute("DokuDat", cUserSettings_2.get_Sync_Datum_Vorgaenge());

					// Adds further filter attributes before the element is appended and the key is
					// hashed.
					setAttribute4Vorgaenge();

					FunctionList.appendChild(FunktionElement);
					GDIRequest.appendChild(FunctionList);

					AppKey.setTextContent(uses.toSHA1(uses.getAppKey(HTTPRequestXML).getBytes()));

					int i = 0;
					while ((i == 0 || doRepeat) && success) {
						FunktionElement.setAttribute("RequestCount", String.valueOf(i));
						AppKey.setTextContent(uses.toSHA1(uses.getAppKey(HTTPRequestXML).getBytes()));

						File ergebnis = downloadDaten(HTTPRequestXML, 3);
						if (ergebnis != null) {
							doRepeat = false;
							int[] ia = new int[1];
							ia[0] = 1;

							while (ergebnis.exists()) {
								List<String> ergebnisList = streamToString(ergebnis, ia[0]);

								int RowsOfList = ergebnisList.size();

								ia[0] = ia[0] + RowsOfList;

								int iii = -1;
								for (String s : ergebnisList) {
									iii++;
									List<String> resultList = fastSplit(s, "';", true);
									lbjVorgang = convertData.VorgangKopf2ObjVorgang(lbjVorgang, resultList);

									if (lbjVorgang.size() == StringlistConvertingRowNumber || iii == (RowsOfList - 1)) {
										progressBarCurrenPosition = progressBarCurrenPosition + lbjVorgang.size();
										setProgessText(progressBarCurrenPosition, 4);

										//Wenn es nicht das erste Laden ist, werden die betroffenen Datensätze vorher gelöscht
										if (!IsFirstSync()) {
											// All three wipes take the same batch. Only the header
											// is written back afterwards, so the other removed
											// data must be reloaded by other fetches.
											cVorgaenge.wipeTA_VorgangKopf(lbjVorgang);
											cVorgaenge.wipeTA_Vorgang(lbjVorgang);
											cAnhang.wipeTA_AnhangByVorgang(lbjVorgang);
										}

										cVorgaenge.writeTA_VorgangKopf(lbjVorgang);

										lbjVorgang.clear();

										doRepeat = !adressanzahl.equals(String.valueOf(progressBarCurrenPosition));
									}
									if (isCancelled() || !success) {
										break;
									}
								} // for (String s : ergebnisList)
							} // while (ergebnis.exists())
						} //  if (ergebnis != null)
						else doRepeat = false;
						i++;
					}


				} catch (Exception ex) {
					Log.e("tag", String.valueOf(ex.getMessage()));
					SetErrorText(ex);
				}
			}
			setProgessText(0, 12);
			// Stores startDate as the Vorgang sync date whether or not the download succeeded.
			cVorgaenge.UpdateSyncDatum(aktualisierungsKriterium, parameter, startDate);


			return success;
		} else return super.getVorgaengeKopf(blnSpecificOnly);
	}


	/**
	 * Fetches articles with the shared paged download. ArtikelNr carries the parameter whatever
	 * the update criterion is.
	 */
	@Override
	public boolean getArtikel() {
		if (Uses.Is_APPInterfaceV3orNewer()) {
			boolean doRepeat;
			currentDataType = "Gelöschte Artikel";

			List<ObjArtikel> lObjArtikel;

			adressanzahl = "0";

			progressBarCurrenPosition = 0;
			setProgessText(0, 1);

			deletedArtikel();

			currentDataType = "Artikel";
			setProgessText(0, 2);


			// The count is requested even if the deletion step cleared success; the following
			// check still requires success.
			adressanzahl = getArtikelAnzahl();

			if (success && !adressanzahl.equals("0"))
				try {
					setProgessText(0, 3);

					progressBarCurrenPosition = 0;
					doRepeat = true;

					lObjArtikel = new ArrayList<>();

					Document HTTPRequestXML = CreateXMLDefaultElements("ArtikelAbruf");

					FunktionElement.setAttribute("OfflineDat", Offlinedat);

					// Sent unconditionally, so an empty parameter sends an empty ArtikelNr.
					FunktionElement.setAttribute("ArtikelNr", parameter);

					FunctionList.appendChild(FunktionElement);
					GDIRequest.appendChild(FunctionList);

					AppKey.setTextContent(uses.toSHA1(uses.getAppKey(HTTPRequestXML).getBytes()));

					int i = 0;
					while ((i == 0 || doRepeat) && success) {
						FunktionElement.setAttribute("RequestCount", String.valueOf(i));
						AppKey.setTextContent(uses.toSHA1(uses.getAppKey(HTTPRequestXML).getBytes()));

						File ergebnis = downloadDaten(HTTPRequestXML, 3);

						if (ergebnis != null) {
							doRepeat = false;

							int[] ia = new int[1];
							ia[0] = 1;

							while (ergebnis.exists()) {
								List<String> ergebnisList = streamToString(ergebnis, ia[0]);

								int RowsOfList = ergebnisList.size();

								ia[0] = ia[0] + RowsOfList;

								int iii = -1;
								for (String s : ergebnisList) {
									iii++;
									List<String> resultList = fastSplit(s, "';", true);
									lObjArtikel = convertData.Artikel2ObjArtikel(lObjArtikel, resultList);

									if (lObjArtikel.size() == StringlistConvertingRowNumber || iii == (RowsOfList - 1)) {
										progressBarCurrenPosition = progressBarCurrenPosition + lObjArtikel.size();
										setProgessText(progressBarCurrenPosition, 4);

										//Wenn es nicht das erste Laden ist, werden die betroffenen Datensätze vorher gelöscht
										if (!IsFirstSync())
											cArtikel.wipeTA_Artikel(lObjArtikel);

										cArtikel.writeTA_Artikel(lObjArtikel);
										lObjArtikel.clear();

										doRepeat = !adressanzahl.equals(String.valueOf(progressBarCurrenPosition));
									}
									if (isCancelled() || !success) {
										break;
									}
								} // for (String s : ergebnisList)

							} // while (ergebnis.exists())
						} // if (ergebnis != null)
						else doRepeat = false;
						i++;
					}
				} catch (Exception ex) {
					Log.e("tag", String.valueOf(ex.getMessage()));
					SetErrorText(ex);
				}


			setProgessText(0, 12);
			// The article sync date is stored after the download, whatever its outcome.
			cArtikel.UpdateSyncDatum(aktualisierungsKriterium, parameter, startDate);

			return success;
		} else return super.getArtikel();
	}

	/**
	 * On the newer interface, runs the inherited general tables first, then the GDIDef
	 * definitions, then branch master data. Each later step runs only while success is still true,
	 * and the branch step's own errors go through SetErrorText.
	 */
	@Override
	public void syncAllgemeineTabellen() {
		if (Uses.Is_APPInterfaceV3orNewer()) {
			super.syncAllgemeineTabellen();
			if (success)
				success = getGDIDef();

			if (success)
				getStammdatenFilialen();
		} else super.syncAllgemeineTabellen();
	}


	/**
	 * Applies server-side deletions of GDIDef rows. Deletions are fetched only when an offline
	 * date exists, and a first sync instead calls wipeTA_GDIDef with null.
	 */
	public void deletedGDIDef() {
		List<ObjGDIDef> objList;

		try {

			objList = new ArrayList<>();

			progressBarCurrenPosition = 0;

			Document HTTPRequestXML = CreateXMLDefaultElements("DeletedGDIDef");

			// The deletion list is limited to changes since the stored offline date.
			FunktionElement.setAttribute("OfflineDat", Offlinedat);

			FunctionList.appendChild(FunktionElement);
			GDIRequest.appendChild(FunctionList);

			AppKey.setTextContent(uses.toSHA1(uses.getAppKey(HTTPRequestXML).getBytes()));

			//Wenn es beim ersten abruf geladen wird, braucht nicht speziell geprüft werden
			if (!Offlinedat.equals("")) {
				// Uses mode 1 of downloadDaten, unlike the value 3 used by the data downloads
				// here. The file is read in chunks, the same as elsewhere.
				File ergebnis = downloadDaten(HTTPRequestXML, 1);

				if (ergebnis != null) {

					int[] ia = new int[1];
					ia[0] = 1;

					while (ergebnis.exists()) {
						List<String> ergebnisList = streamToString(ergebnis, ia[0]);
						int RowsOfList = ergebnisList.size();
						ia[0] = ia[0] + RowsOfList;

						// Indexes the chunk directly instead of using a separate counter; flushing
						// still happens at the batch size or the chunk's last row.
						for (int i = 0; i < RowsOfList; i++) {

							List<String> resultList = fastSplit(ergebnisList.get(i), "';", true);
							objList = convertData.DeletedGDIDef2ObjGDIDef(objList, resultList);

							if (objList.size() == StringlistConvertingRowNumber || i == (ergebnisList.size() - 1)) {
								// Only wipes the listed rows; nothing is written for deletions.
								cGDIDef.wipeTA_GDIDef(objList);

								objList.clear();
							}
						}
					}
				}
			}

			// Applies only when criterion, parameter and offline date are all empty, the same test
			// IsFirstSync uses.
			if (aktualisierungsKriterium.equals("") && parameter.equals("") && Offlinedat.equals("")) {
				cGDIDef.wipeTA_GDIDef(null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			SetErrorText(ex);
		}

	}

	/**
	 * Requests the number of GDIDef rows to download and returns it as a string. It returns an
	 * empty string when the request or parsing throws.
	 */
	public String getGDIDefAnzahl() {

		Document HTTPRequestXML = null;
		String Anzahl = "";

		try {
			HTTPRequestXML = CreateXMLDefaultElements("GDIDefAbrufCount");

			// With no local GDIDef rows the offline date is sent empty, so the count covers all
			// rows rather than only recent changes.
			if (!cGDIDef.existGDIDefRows()) FunktionElement.setAttribute("OfflineDat", "");
			else FunktionElement.setAttribute("OfflineDat", Offlinedat);


			FunctionList.appendChild(FunktionElement);
			GDIRequest.appendChild(FunctionList);

			setXMLAppKey(HTTPRequestXML);

			// Sends the request synchronously over the shared connection Conn, then reads the
			// reply document from it.
			httpsConnection(HTTPRequestXML, Conn);

			Document rtnXML = LoadIntoTable.getHTTPXMLDoc(Conn);

			// Reads the count from the reply using the element name GDIDefAbrufCount, through the
			// same helper the address count uses.
			Anzahl = getAdressenAnzahlFromXMLResponse("GDIDefAbrufCount", rtnXML);

		} catch (Exception ex) {
			ex.printStackTrace();

			SetErrorText(ex);

			// On failure the result is an empty string rather than "0"; getGDIDef then proceeds
			// only if success still holds.
			Anzahl = "";
		}

		return Anzahl;
	}

	/**
	 * Downloads GDIDef definitions after applying deletions. A single request is made with no
	 * RequestCount paging, and batches are written without a prior wipe.
	 */
	public boolean getGDIDef() {
		currentDataType = "Gelöschte GDIDef Daten";

		List<ObjGDIDef> lObjGDIDef;

		adressanzahl = "0";

		progressBarCurrenPosition = 0;
		setProgessText(0, 1);

		deletedGDIDef();

		currentDataType = "GDIDef Abruf";
		setProgessText(0, 2);

		// The count is fetched even if the deletion step cleared success; the next check still
		// requires it.
		adressanzahl = getGDIDefAnzahl();

		if (success && !adressanzahl.equals("0"))
			try {
				setProgessText(0, 3);

				progressBarCurrenPosition = 0;

				lObjGDIDef = new ArrayList<>();

				Document HTTPRequestXML = CreateXMLDefaultElements("GDIDefAbruf");

				// Uses the same rule as the count request, so both ask for the same range:
				// everything when the table is empty, otherwise changes since Offlinedat.
				if (!cGDIDef.existGDIDefRows()) FunktionElement.setAttribute("OfflineDat", "");
				else FunktionElement.setAttribute("OfflineDat", Offlinedat);

				FunctionList.appendChild(FunktionElement);
				GDIRequest.appendChild(FunctionList);

				AppKey.setTextContent(uses.toSHA1(uses.getAppKey(HTTPRequestXML).getBytes()));

				// Only one download is made. Rows beyond the server's first response are not
				// requested again.
				File ergebnis = downloadDaten(HTTPRequestXML, 3);

				if (ergebnis != null) {

					int[] ia = new int[1];
					ia[0] = 1;

					while (ergebnis.exists()) {
						List<String> ergebnisList = streamToString(ergebnis, ia[0]);

						int RowsOfList = ergebnisList.size();

						ia[0] = ia[0] + RowsOfList;

						int iii = -1;
						for (String s : ergebnisList) {
							iii++;
							List<String> resultList = fastSplit(s, "';", true);
							lObjGDIDef = convertData.GDIDef2ObjGDIDef(lObjGDIDef, resultList);

							if (lObjGDIDef.size() == StringlistConvertingRowNumber || iii == (RowsOfList - 1)) {
								progressBarCurrenPosition = progressBarCurrenPosition + lObjGDIDef.size();
								setProgessText(progressBarCurrenPosition, 4);

								// No wipe precedes the write. Stale rows are handled by
								// deletedGDIDef, or by the null wipe on a first sync.
								cGDIDef.write_Ta_GDIDef(lObjGDIDef);
								lObjGDIDef.clear();
							}
							if (isCancelled() || !success) {
								break;
							}
						} // for (String s : ergebnisList)
					} // while (ergebnis.exists())
				} // if (ergebnis != null)

			} catch (Exception ex) {
				Log.e("tag", String.valueOf(ex.getMessage()));
				SetErrorText(ex);
			}


		return success;
	}

	/**
	 * Replaces the branch master data completely. It downloads all rows with no count or offline
	 * date, wipes the whole table once the download succeeds, then writes the rows in batches.
	 */
	private void getStammdatenFilialen() {
		try {
			currentDataType = "Stammdaten Filialen";

			List<ObjStammdatenFiliale> objList;

			objList = new ArrayList<>();

			Document HTTPRequestXML = CreateXMLDefaultElements("StammdatenFilialen");

			FunctionList.appendChild(FunktionElement);
			GDIRequest.appendChild(FunctionList);

			AppKey.setTextContent(uses.toSHA1(uses.getAppKey(HTTPRequestXML).getBytes()));

			File ergebnis = downloadDaten(HTTPRequestXML, 3);

			if (ergebnis != null && success) {
				// The table is wiped only once the download has succeeded, so a failed download
				// keeps the stored rows.
				cStammdatenFilialen.wipeStammdatenFilialen();

				int[] ia = new int[1];
				ia[0] = 1;

				while (ergebnis.exists()) {
					// This read passes an extra true flag to streamToString, which the other
					// downloads here leave out.
					List<String> ergebnisList = streamToString(ergebnis, ia[0], true);
					int RowsOfList = ergebnisList.size();
					ia[0] = ia[0] + RowsOfList;


					// Progress is reset for each chunk, so the display shows the current chunk's
					// size, not a running total across chunks.
					progressBarCurrenPosition = 0;
					for (int i = 0; i < RowsOfList; i++) {

						List<String> resultList = fastSplit(ergebnisList.get(i), "';", true);

						// Count and progress are both set to the chunk size on every row, so the
						// display reads full (for example 40 of 40) from the first row onward.
						adressanzahl = String.valueOf(ergebnisList.size());
						progressBarCurrenPosition = ergebnisList.size();

						setProgessText(progressBarCurrenPosition, 4);

						objList = convertData.StammdatenFilialen2ObjStammdatenFilialen(objList, resultList);

						// Batches are flushed at StringlistConvertingRowNumber rows or at the
						// chunk's last row, the same as elsewhere.
						if (objList.size() == StringlistConvertingRowNumber || i == (ergebnisList.size() - 1)) {

							cStammdatenFilialen.write_Ta_StammdatenFilialen(objList);

							objList.clear();
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();

			SetErrorText(ex);
		}

	}

	/**
	 * True only when criterion, parameter and offline date are all empty. The fetch methods use it
	 * to skip wiping rows before each batch is written.
	 */
	public boolean IsFirstSync() {
		return aktualisierungsKriterium.equals("") && parameter.equals("") && Offlinedat.equals("");
	}

	/**
	 * Fetches article stock turnover with the shared paged download, filtered by the offline date
	 * and the parameter as article number. No sync date is stored.
	 */
	@Override
	public boolean getArtikelLagerUmsatz() {
		if (Uses.Is_APPInterfaceV3orNewer()){
			boolean doRepeat;
			currentDataType = "Gelöschte Artikel Umsätze";

			List<ObjArtikelLagerUmsatz> lObjArtikelLagerUmsatz;

			adressanzahl = "0";

			progressBarCurrenPosition = 0;
			setProgessText(0, 1);

			deletedArtikelLagerUmsatz();

			currentDataType = "Artikel Umsätze";
			setProgessText(0, 2);

			// The count is requested even if the deletion step cleared success; the following
			// check still requires success.
			adressanzahl = getArtikelLagerUmsatzAnzahl();

			if (success && !adressanzahl.equals("0")) {
				setProgessText(0, 3);
				progressBarCurrenPosition = 0;

				try {

					lObjArtikelLagerUmsatz = new ArrayList<>();
					doRepeat = true;

					Document HTTPRequestXML = CreateXMLDefaultElements("ArtikelLagerUmsatzAbruf");

					FunktionElement.setAttribute("OfflineDat", Offlinedat);
					FunktionElement.setAttribute("ArtikelNr", parameter);

					FunctionList.appendChild(FunktionElement);
					GDIRequest.appendChild(FunctionList);

					AppKey.setTextContent(uses.toSHA1(uses.getAppKey(HTTPRequestXML).getBytes()));

					int i = 0;
					while ((i == 0 || doRepeat) && success) {
						FunktionElement.setAttribute("RequestCount", String.valueOf(i));
						AppKey.setTextContent(uses.toSHA1(uses.getAppKey(HTTPRequestXML).getBytes()));
						File ergebnis = downloadDaten(HTTPRequestXML, 3);

						if (ergebnis != null) {
							doRepeat = false;
							int[] ia = new int[1];
							ia[0] = 1;

							while (ergebnis.exists()) {
								List<String> ergebnisList = streamToString(ergebnis, ia[0]);
								int RowsOfList = ergebnisList.size();
								ia[0] = ia[0] + RowsOfList;

								int iii = -1;
								for (String s : ergebnisList) {
									iii++;
									List<String> resultList = fastSplit(s, "';", true);
									lObjArtikelLagerUmsatz = convertData.ArtikelLagerUmsatz2ObjArtikelLagerUmsatz(lObjArtikelLagerUmsatz, resultList);

									if (lObjArtikelLagerUmsatz.size() == StringlistConvertingRowNumber || iii == (RowsOfList - 1)) {
										progressBarCurrenPosition = progressBarCurrenPosition + lObjArtikelLagerUmsatz.size();
										setProgessText(progressBarCurrenPosition, 4);

										//Wenn es nicht das erste Laden ist, werden die betroffenen Datensätze vorher gelöscht
										if (!IsFirstSync())
											cArtikelLagerUmsatz.wipeTA_ArtikelLagerUmsatz(lObjArtikelLagerUmsatz);

										cArtikelLagerUmsatz.writeTA_ArtikelLagerUmsatz(lObjArtikelLagerUmsatz);
										lObjArtikelLagerUmsatz.clear();

										// Paging stops once the written total matches the turnover
										// count as a string.
										doRepeat = !adressanzahl.equals(String.valueOf(progressBarCurrenPosition));
									}
									if (isCancelled() || !success) {
										break;
									}
								} // for (String s : ergebnisList)

							} // while (ergebnis.exists())
						} // if (ergebnis != null)
						else doRepeat = false;
						i++;
					}

				} catch (Exception ex) {
					Log.e("tag", String.valueOf(ex.getMessage()));
					SetErrorText(ex);
				}
			}

			return success;
		}
		else return super.getArtikelLagerUmsatz();
	}

	/**
	 * Fetches prices with the shared paged download, filtered by the offline date and the
	 * parameter as article number. No sync date is stored.
	 */
	@Override
	public boolean getPreise() {
		if (Uses.Is_APPInterfaceV3orNewer()) {

			boolean doRepeat;
			currentDataType = "Gelöschte Preise";

			List<ObjPreise> lObjPreise;

			adressanzahl = "0";

			progressBarCurrenPosition = 0;
			setProgessText(0, 1);

			deletedPreise();

			currentDataType = "Preise";
			setProgessText(0, 2);

			// The count is fetched even if the deletion step cleared success; the next check still
			// requires it.
			adressanzahl = getPreiseAnzahl();

			if (success && !adressanzahl.equals("0")) {
				setProgessText(0, 3);
				progressBarCurrenPosition = 0;

				try {
					lObjPreise = new ArrayList<>();
					doRepeat = true;

					Document HTTPRequestXML = CreateXMLDefaultElements("PreiseAbruf");

					FunktionElement.setAttribute("OfflineDat", Offlinedat);
					FunktionElement.setAttribute("ArtikelNr", parameter);

					FunctionList.appendChild(FunktionElement);
					GDIRequest.appendChild(FunctionList);

					AppKey.setTextContent(uses.toSHA1(uses.getAppKey(HTTPRequestXML).getBytes()));

					int i = 0;
					while ((i == 0 || doRepeat) && success) {
						FunktionElement.setAttribute("RequestCount", String.valueOf(i));
						AppKey.setTextContent(uses.toSHA1(uses.getAppKey(HTTPRequestXML).getBytes()));

						File ergebnis = downloadDaten(HTTPRequestXML, 3);

						if (ergebnis != null) {
							doRepeat = false;
							int[] ia = new int[1];
							ia[0] = 1;

							while (ergebnis.exists()) {
								List<String> ergebnisList = streamToString(ergebnis, ia[0]);
								int RowsOfList = ergebnisList.size();
								ia[0] = ia[0] + RowsOfList;

								int iii = -1;
								for (String s : ergebnisList) {
									iii++;
									List<String> resultList = fastSplit(s, "';", true);
									lObjPreise = convertData.Preise2ObjPreise(lObjPreise, resultList);

									if (lObjPreise.size() == StringlistConvertingRowNumber || iii == (RowsOfList - 1)) {
										progressBarCurrenPosition = progressBarCurrenPosition + lObjPreise.size();
										setProgessText(progressBarCurrenPosition, 4);

										//Wenn es nicht das erste Laden ist, werden die betroffenen Datensätze vorher gelöscht
										if (!IsFirstSync())
											cPreise.wipeTA_Preise(lObjPreise);

										// Writes the batch after any per-batch wipe of the same
										// prices on a repeat sync.
										cPreise.writeTA_Preise(lObjPreise);
										lObjPreise.clear();

										doRepeat = !adressanzahl.equals(String.valueOf(progressBarCurrenPosition));
									}
									if (isCancelled() || !success) {
										break;
									}
								} // for (String s : ergebnisList)

							} // while (ergebnis.exists())
						} // if (ergebnis != null)
						else doRepeat = false;
						i++;
					}

				} catch (Exception ex) {
					Log.e("tag", String.valueOf(ex.getMessage()));
					SetErrorText(ex);
				}
			}

			return success;
		} else return super.getPreise();
	}

	/**
	 * Fetches debtor and creditor article rows with the shared paged download, filtered by the
	 * offline date and the parameter as article number. No sync date is stored.
	 */
	@Override
	public boolean getAdrArt() {
		if (Uses.Is_APPInterfaceV3orNewer()) {
			boolean doRepeat;
			currentDataType = "Gelöschte Debitoren/Kreditoren Artikel";

			List<ObjDebitorKreditorArtikel> lObjDebitorKreditorArtikel;

			adressanzahl = "0";

			progressBarCurrenPosition = 0;
			setProgessText(0, 1);

			deletedAdrArt();

			currentDataType = "Debitoren/Kreditoren Artikel";
			setProgessText(0, 2);

			// The count is requested even if the deletion step cleared success; the following
			// check still requires success.
			adressanzahl = getAdrArtAnzahl();

			if (success && !adressanzahl.equals("0")) {
				setProgessText(0, 3);
				progressBarCurrenPosition = 0;

				try {
					lObjDebitorKreditorArtikel = new ArrayList<>();
					doRepeat = true;

					Document HTTPRequestXML = CreateXMLDefaultElements("AdrArtAbruf");

					FunktionElement.setAttribute("OfflineDat", Offlinedat);
					FunktionElement.setAttribute("ArtikelNr", parameter);

					FunctionList.appendChild(FunktionElement);
					GDIRequest.appendChild(FunctionList);

					AppKey.setTextContent(uses.toSHA1(uses.getAppKey(HTTPRequestXML).getBytes()));

					int i = 0;
					while ((i == 0 || doRepeat) && success) {
						FunktionElement.setAttribute("RequestCount", String.valueOf(i));
						AppKey.setTextContent(uses.toSHA1(uses.getAppKey(HTTPRequestXML).getBytes()));

						File ergebnis = downloadDaten(HTTPRequestXML, 3);

						if (ergebnis != null) {
							doRepeat = false;
							int[] ia = new int[1];
							ia[0] = 1;

							while (ergebnis.exists()) {
								List<String> ergebnisList = streamToString(ergebnis, ia[0]);
								int RowsOfList = ergebnisList.size();
								ia[0] = ia[0] + RowsOfList;

								int iii = -1;
								for (String s : ergebnisList) {
									iii++;
									List<String> resultList = fastSplit(s, "';", true);
									lObjDebitorKreditorArtikel = convertData.AdrArt2ObjDebitorKreditorArtikel(lObjDebitorKreditorArtikel, resultList);

									if (lObjDebitorKreditorArtikel.size() == StringlistConvertingRowNumber || iii == (RowsOfList - 1)) {
										progressBarCurrenPosition = progressBarCurrenPosition + lObjDebitorKreditorArtikel.size();
										setProgessText(progressBarCurrenPosition, 4);

										//Wenn es nicht das erste Laden ist, werden die betroffenen Datensätze vorher gelöscht
										if (!IsFirstSync())
											cAdrArt.wipeTA_AdrArt(lObjDebitorKreditorArtikel);

										// Writes through cAdrArt after any per-batch wipe of the
										// same rows.
										cAdrArt.writeTA_AdrArt(lObjDebitorKreditorArtikel);
										lObjDebitorKreditorArtikel.clear();

										doRepeat = !adressanzahl.equals(String.valueOf(progressBarCurrenPosition));
									}
									if (isCancelled() || !success) {
										break;
									}
								} // for (String s : ergebnisList)

							} // while (ergebnis.exists())
						} // if (ergebnis != null)
						else doRepeat = false;
						i++;
					}

				} catch (Exception ex) {
					Log.e("tag", String.valueOf(ex.getMessage()));
					SetErrorText(ex);
				}
			}

			return success;
		} else return super.getAdrArt();
	}

	/**
	 * Fetches appointments. For the TERMINID criterion the count is fixed at "1" and a fixed early
	 * date-time replaces Offlinedat. The sync date is stored at the end whatever the outcome.
	 */
	@Override
	public boolean getTermine() {
		if (Uses.Is_APPInterfaceV3orNewer()) {
			boolean doRepeat;
			currentDataType = "Gelöschte Termine";

			List<ObjTermin> lObjTermine;

			adressanzahl = "0";

			progressBarCurrenPosition = 0;
			setProgessText(0, 1);

			deletedTermine();

			currentDataType = "Termine";
			setProgessText(0, 2);

			// A single appointment is requested, so paging ends once one row has been written.
			if (aktualisierungsKriterium.equals("TERMINID")) adressanzahl = "1";
			else adressanzahl = getTermineAnzahl();

			if (success && !adressanzahl.equals("0")) {

				setProgessText(0, 3);
				progressBarCurrenPosition = 0;

				try {
					lObjTermine = new ArrayList<>();
					doRepeat = true;

					Document HTTPRequestXML = CreateXMLDefaultElements("TermineAbruf");

					// The fixed literal replaces Offlinedat only for TERMINID. TerminID itself
					// always carries the parameter, even under other criteria.
					if (aktualisierungsKriterium.equals("TERMINID"))
						FunktionElement.setAttribute("OfflineDat", "01.01.1900 00:00:00");
					else FunktionElement.setAttribute("OfflineDat", Offlinedat);

					FunktionElement.setAttribute("TerminID", parameter);

					FunctionList.appendChild(FunktionElement);
					GDIRequest.appendChild(FunctionList);

					AppKey.setTextContent(uses.toSHA1(uses.getAppKey(HTTPRequestXML).getBytes()));

					int i = 0;
					while ((i == 0 || doRepeat) && success) {
						FunktionElement.setAttribute("RequestCount", String.valueOf(i));
						AppKey.setTextContent(uses.toSHA1(uses.getAppKey(HTTPRequestXML).getBytes()));

						File ergebnis = downloadDaten(HTTPRequestXML, 3);

						if (ergebnis != null) {
							doRepeat = false;
							int[] ia = new int[1];
							ia[0] = 1;

							while (ergebnis.exists()) {
								List<String> ergebnisList = streamToString(ergebnis, ia[0]);
								int RowsOfList = ergebnisList.size();
								ia[0] = ia[0] + RowsOfList;

								int iii = -1;
								for (String s : ergebnisList) {
									iii++;
									List<String> resultList = fastSplit(s, "';", true);
									lObjTermine = convertData.Termine2ObjTermin(lObjTermine, resultList);

									if (lObjTermine.size() == StringlistConvertingRowNumber || iii == (RowsOfList - 1)) {
										progressBarCurrenPosition = progressBarCurrenPosition + lObjTermine.size();
										setProgessText(progressBarCurrenPosition, 4);

										//Wenn es nicht das erste Laden ist, werden die betroffenen Datensätze vorher gelöscht
										if (!IsFirstSync()) {
											cTermine.wipeTA_Termine(lObjTermine);
											// On a repeat sync, attachments linked to the batch's
											// appointments are wiped together with the
											// appointments themselves.
											cAnhang.wipeTA_AnhangByTermin(lObjTermine);
										}

										cTermine.writeTA_Termin(lObjTermine);
										lObjTermine.clear();

										doRepeat = !adressanzahl.equals(String.valueOf(progressBarCurrenPosition));
									}
									if (isCancelled() || !success) {
										break;
									}
								} // for (String s : ergebnisList)

							} // while (ergebnis.exists())
						} // if (ergebnis != null)
						else doRepeat = false;
						i++;
					}

				} catch (Exception ex) {
					Log.e("tag", String.valueOf(ex.getMessage()));
					SetErrorText(ex);
				}
			}

			setProgessText(0, 12);
			// Stores startDate as the appointment sync date whether or not the download succeeded.
			cTermine.UpdateSyncDatum(aktualisierungsKriterium, parameter, startDate);

			return success;
		} else return super.getTermine();
	}

	/**
	 * Fetches address links with the shared paged download, filtered only by the offline date. It
	 * ends with the final progress step but stores no sync date.
	 */
	@Override
	public boolean getAdressLink() {
		if (Uses.Is_APPInterfaceV3orNewer()) {
			boolean doRepeat;
			currentDataType = "Gelöschte AdressLink Daten";

			List<ObjAdressLink> lObjAdressLink;

			adressanzahl = "0";

			progressBarCurrenPosition = 0;
			setProgessText(0, 1);

			deletedAdressLink();

			currentDataType = "AdressLinkAbruf";
			setProgessText(0, 2);

			// The count is requested even if the deletion step cleared success; the following
			// check still requires success.
			adressanzahl = getAdressLinkAnzahl();

			if (success && !adressanzahl.equals("0")) {
				setProgessText(0, 3);
				progressBarCurrenPosition = 0;

				try {
					lObjAdressLink = new ArrayList<>();
					doRepeat = true;

					Document HTTPRequestXML = CreateXMLDefaultElements("AdressLinkAbruf");

					FunktionElement.setAttribute("OfflineDat", Offlinedat);

					FunctionList.appendChild(FunktionElement);
					GDIRequest.appendChild(FunctionList);

					AppKey.setTextContent(uses.toSHA1(uses.getAppKey(HTTPRequestXML).getBytes()));

					int i = 0;
					while ((i == 0 || doRepeat) && success) {
						FunktionElement.setAttribute("RequestCount", String.valueOf(i));
						AppKey.setTextContent(uses.toSHA1(uses.getAppKey(HTTPRequestXML).getBytes()));

						File ergebnis = downloadDaten(HTTPRequestXML, 3);

						if (ergebnis != null) {
							doRepeat = false;
							int[] ia = new int[1];
							ia[0] = 1;

							while (ergebnis.exists()) {
								List<String> ergebnisList = streamToString(ergebnis, ia[0]);
								int RowsOfList = ergebnisList.size();
								ia[0] = ia[0] + RowsOfList;

								int iii = -1;
								for (String s : ergebnisList) {
									iii++;
									List<String> resultList = fastSplit(s, "';", true);
									lObjAdressLink = convertData.AdressLink2ObjAdressLink(lObjAdressLink, resultList);

									if (lObjAdressLink.size() == StringlistConvertingRowNumber || iii == (RowsOfList - 1)) {
										progressBarCurrenPosition = progressBarCurrenPosition + lObjAdressLink.size();
										setProgessText(progressBarCurrenPosition, 4);

										//Wenn es nicht das erste Laden ist, werden die betroffenen Datensätze vorher gelöscht
										if (!IsFirstSync()) {
											cAdressLink.wipeTA_AdressLink(lObjAdressLink);
										}

										cAdressLink.writeTA_AdressLink(lObjAdressLink);
										lObjAdressLink.clear();

										// Paging stops once the written total equals the announced
										// address link count.
										doRepeat = !adressanzahl.equals(String.valueOf(progressBarCurrenPosition));
									}
									if (isCancelled() || !success) {
										break;
									}
								} // for (String s : ergebnisList)

							} // while (ergebnis.exists())
						} // if (ergebnis != null)
						else doRepeat = false;
						i++;
					}

				} catch (Exception ex) {
					Log.e("tag", String.valueOf(ex.getMessage()));
					SetErrorText(ex);
				}
			}

			// Sends the final progress stage without updating a sync date, unlike the address and
			// appointment fetches.
			setProgessText(0, 12);

			return success;
		} else return super.getAdressLink();
	}
}
