/*
 * Immutable record of a branch with its code, description and a stock flag, set once in the
 * constructor and read through getters.
 */
package de.torrono.adressen._Artikel;

public class ObjStammdatenFiliale 
{
	private String mFiliale;
	private String mBezeichnung;
	private boolean mKZLagerGesamtNichtBeruecksichtigen;

	public String getmFiliale()
	{
		return mFiliale;
	}

	public String getmBezeichnung()
	{
		return mBezeichnung;
	}

	public boolean getmKZLagerGesamtNichtBeruecksichtigen()
	{
		return mKZLagerGesamtNichtBeruecksichtigen;
	}
	
	public ObjStammdatenFiliale (String mFiliale, String mBezeichnung, boolean mKZLagerGesamtNichtBeruecksichtigen)
	{
		this.mFiliale = mFiliale;
		this.mBezeichnung = mBezeichnung;
		this.mKZLagerGesamtNichtBeruecksichtigen = mKZLagerGesamtNichtBeruecksichtigen;
	}
}
