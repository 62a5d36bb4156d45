package app.ui;

import com.lowagie.text.pdf.PdfWriter;

/**
 * Collects passwords and a mask of PdfWriter.ALLOW_* bits and applies them as AES-128 encryption.
 */
public final class PdfEncryption
{
	private String ownerPassword = null;
	private String userPassword = null;
	/**
	 * Starts with no permission; the constructor then enables printing.
	 */
	private int permissions = 0;

	/**
	 * Sets or clears only the given bits; all others stay as they are.
	 */
	private void setPermissionBits(boolean trueSetFalseClear, int bits)
	{		
		if(trueSetFalseClear) permissions |= bits;
		else permissions &= ~bits;
	}
	/**
	 * Sets or clears both the full and the degraded print bit together.
	 */
	public void setPrintingAllowed(boolean value)
	{
		// Allows printing in low and high quality.
		final int bits = com.lowagie.text.pdf.PdfWriter.ALLOW_PRINTING | com.lowagie.text.pdf.PdfWriter.ALLOW_DEGRADED_PRINTING;
		setPermissionBits(value, bits);
	}
	public void setCopyingAllowed(boolean value)
	{
		setPermissionBits(value, com.lowagie.text.pdf.PdfWriter.ALLOW_COPY);
	}
	public void setModifyingAllowed(boolean value)
	{
		setPermissionBits(value, com.lowagie.text.pdf.PdfWriter.ALLOW_MODIFY_CONTENTS);
	}
	public void setAssemblyAllowed(boolean value)
	{
		setPermissionBits(value, com.lowagie.text.pdf.PdfWriter.ALLOW_ASSEMBLY);
	}
	public void setAccessibilityAllowed(boolean value)
	{
		setPermissionBits(value, com.lowagie.text.pdf.PdfWriter.ALLOW_SCREENREADERS);
	}
	/**
	 * Determines if printing is allowed.
	 * @return true if printing is allowed
	 * @see #setPrintingAllowed(boolean)
	 */
	public boolean isPrintingAllowed()
	{
		// True if either print bit is set.
		if(0 != (permissions & (com.lowagie.text.pdf.PdfWriter.ALLOW_PRINTING | com.lowagie.text.pdf.PdfWriter.ALLOW_DEGRADED_PRINTING))) return true;
		else return false;
	}

	/**
	 * Determines if copying content out of the document is allowed.
	 * @return true if copying is allowed
	 * @see #setCopyingAllowed(boolean)
	 */
	public boolean isCopyingAllowed()
	{
		if(0 != (permissions & com.lowagie.text.pdf.PdfWriter.ALLOW_COPY)) return true;
		else return false;
	}

	/**
	 * Determines if modifying the document is allowed.
	 * @return true if modifying is allowed
	 * @see #setModifyingAllowed(boolean)
	 */
	public boolean isModifyingAllowed()
	{
		if(0 != (permissions & com.lowagie.text.pdf.PdfWriter.ALLOW_MODIFY_CONTENTS)) return true;
		else return false;
	}

	/**
	 * Determines if assembly of the document is allowed.
	 * @return true if assembly of the document is allowed
	 * @see #setAssemblyAllowed(boolean)
	 */
	public boolean isAssemblyAllowed()
	{
		if(0 != (permissions & com.lowagie.text.pdf.PdfWriter.ALLOW_ASSEMBLY)) return true;
		else return false;
	}
	/**
	 * Determines if access for screen readers is allowed.
	 * @return true if accessibility is allowed
	 * @see #setAccessibilityAllowed(boolean)
	 */
	public boolean isAccessibilityAllowed()
	{
		if(0 != (permissions & com.lowagie.text.pdf.PdfWriter.ALLOW_SCREENREADERS)) return true;
		else return false;
	}
	/**
	 * Creates new encryption settings with printing allowed.
	 */
	public PdfEncryption()
	{
		super();
		setPrintingAllowed(true);
	}
	/**
	 * Applies the encryption on the input PdfWriter.
	 */
	public void applyEncryption(PdfWriter writer) throws com.lowagie.text.DocumentException
	{
		// Must run before the document is opened.
		writer.setEncryption(
			getUserPasswordBytes(),
			getOwnerPasswordBytes(),
			permissions,
			com.lowagie.text.pdf.PdfWriter.ENCRYPTION_AES_128);
	}
	public void setOwnerPassword(String value)
	{
		ownerPassword = value;
	}
	public void setUserPassword(String value)
	{
		userPassword = value;
	}
	private byte[] getUserPasswordBytes()
	{
		// getBytes() uses the platform default charset, so a non-ASCII password may give different
		// bytes on different systems.
		return userPassword != null ? userPassword.getBytes() : null;
	}
	private byte[] getOwnerPasswordBytes()
	{
		return ownerPassword != null ? ownerPassword.getBytes() : null;
	}
}
