/*
 * Contact record that serves both as a wizard PageDescriptor and as an XML bean with tag
 * contactOrder. parseTag maps fifteen short tags onto the fields: fn first name, sn last name, ti
 * title, em email, ph phone, fx fax, a0 and a1 address lines, zc zip code, loc city, url, org
 * organization, state, cnt country and cm comment. xmlContent writes all fifteen back in that
 * order. The page title and description come from the last name and the organization, and nested
 * beans and arrays are ignored.
 */
package de.talrolix.xml.designer;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

import de.talrolix.wizard.PageDescriptor;

public class Contact extends PageDescriptor implements IBean
{
  private final Bean bean = new Bean (this);
  private String firstName;
  private String lastName;
  /**
   * title, fax, addressLine2, url, state, country and comment have no accessors; only parseTag
   * sets them and only xmlContent reads them.
   */
  private String title;
  private String email;
  private String phone;
  private String fax;
  private String addressLine1;
  private String addressLine2;
  private String zipCode;
  private String city;
  private String url;
  private String organization;
  private String state;
  private String country;
  private String comment;

  public Bean getBean ()
  {
    return this.bean;
  }

  public void parseTag (String tag, String value)
  {
    // In every branch a null from parseString returns early and keeps the field's prior value; a
    // tag not listed here is ignored.
    if ("fn".equals (tag)) {
      // getBean is overridden by subclasses, so this call uses the Bean of the most derived class.
      String obj = getBean().parseString (tag, value);
      if (obj == null) return;
      this.firstName = obj;
    }
    else if ("sn".equals (tag)) {
      String obj = getBean().parseString (tag, value);
      if (obj == null) return;
      this.lastName = obj;
    }
    else if ("ti".equals (tag)) {
      String obj = getBean().parseString (tag, value);
      if (obj == null) return;
      this.title = obj;
    }
    else if ("em".equals (tag)) {
      String obj = getBean().parseString (tag, value);
      if (obj == null) return;
      this.email = obj;
    }
    else if ("ph".equals (tag)) {
      String obj = getBean().parseString (tag, value);
      if (obj == null) return;
      this.phone = obj;
    }
    else if ("fx".equals (tag)) {
      String obj = getBean().parseString (tag, value);
      if (obj == null) return;
      this.fax = obj;
    }
    else if ("a0".equals (tag)) {
      String obj = getBean().parseString (tag, value);
      if (obj == null) return;
      this.addressLine1 = obj;
    }
    else if ("a1".equals (tag)) {
      String obj = getBean().parseString (tag, value);
      if (obj == null) return;
      this.addressLine2 = obj;
    }
    else if ("zc".equals (tag)) {
      String obj = getBean().parseString (tag, value);
      if (obj == null) return;
      this.zipCode = obj;
    }
    else if ("loc".equals (tag)) {
      String obj = getBean().parseString (tag, value);
      if (obj == null) return;
      this.city = obj;
    }
    else if ("url".equals (tag)) {
      String obj = getBean().parseString (tag, value);
      if (obj == null) return;
      this.url = obj;
    }
    else if ("org".equals (tag)) {
      String obj = getBean().parseString (tag, value);
      if (obj == null) return;
      this.organization = obj;
    }
    else if ("state".equals (tag)) {
      String obj = getBean().parseString (tag, value);
      if (obj == null) return;
      this.state = obj;
    }
    else if ("cnt".equals (tag)) {
      String obj = getBean().parseString (tag, value);
      if (obj == null) return;
      this.country = obj;
    }
    else if ("cm".equals (tag)) {
      String obj = getBean().parseString (tag, value);
      if (obj == null) return;
      this.comment = obj;
    }
  }

  public void arrayInit (String tag, int size)
  {
  }

  public void arrayParse (String tag, int idx, String value)
  {
  }

  /**
   * Contact takes no nested beans; subclasses call this first and then handle their own known
   * classes.
   */
  public void addBean (String tag, IBean bean, String knownClass) throws SeifeException
  {
  }

  public String getClassName ()
  {
    return null;
  }

  public String getTagName ()
  {
    return "contactOrder";
  }

  public void xmlContent (XmlWriter writer)
  {
    writer.writeString ("fn", this.firstName);
    writer.writeString ("sn", this.lastName);
    writer.writeString ("ti", this.title);
    writer.writeString ("em", this.email);
    writer.writeString ("ph", this.phone);
    writer.writeString ("fx", this.fax);
    writer.writeString ("a0", this.addressLine1);
    writer.writeString ("a1", this.addressLine2);
    writer.writeString ("zc", this.zipCode);
    writer.writeString ("loc", this.city);
    writer.writeString ("url", this.url);
    writer.writeString ("org", this.organization);
    writer.writeString ("state", this.state);
    writer.writeString ("cnt", this.country);
    writer.writeString ("cm", this.comment);
  }

  public final String getFirstName ()
  {
    return this.firstName;
  }

  public final void setFirstName (String firstName)
  {
    this.firstName = firstName;
  }

  /**
   * Returns the last name, not the title field; it is the only getter for lastName.
   */
  @Override
  public final String getTitle ()
  {
    return this.lastName;
  }

  /**
   * Also changes what getTitle returns.
   */
  public final void setLastName (String lastName)
  {
    this.lastName = lastName;
  }

  public final String getEmail ()
  {
    return this.email;
  }

  public final void setEmail (String email)
  {
    this.email = email;
  }

  public final String getPhone ()
  {
    return this.phone;
  }

  public final void setPhone (String phone)
  {
    this.phone = phone;
  }

  public final String getAddressLine1 ()
  {
    return this.addressLine1;
  }

  public final void setAddressLine1 (String addressLine1)
  {
    this.addressLine1 = addressLine1;
  }

  public final String getZipCode ()
  {
    return this.zipCode;
  }

  public final void setZipCode (String zipCode)
  {
    this.zipCode = zipCode;
  }

  public final String getCity ()
  {
    return this.city;
  }

  public final void setCity (String city)
  {
    this.city = city;
  }

  /**
   * Returns the organization as the page description; it is the only getter for organization.
   */
  @Override
  public final String getDescription ()
  {
    return this.organization;
  }

  /**
   * Also changes what getDescription returns.
   */
  public final void setOrganization (String organization)
  {
    this.organization = organization;
  }
}
