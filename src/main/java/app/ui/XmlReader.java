/*
 * Holds seven public integer margins and a static, character-driven XML parser; the two parts
 * share no state. parse reads the Reader one char at a time in a loop of state codes. A stack
 * keeps the state to resume after a tag, entity, comment or CDATA section. One text buffer
 * collects character data, names and attribute values in turn. The handler gets startDocument
 * first, then startElement2, characters and endElement in document order, and endDocument once the
 * root element closes; input that ends with the root still open fails.
 */
package app.ui;

import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlException;
import de.talrolix.seife.bean.XmlHandler;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Hashtable;
import java.util.Stack;

/**
 *  Layout margins for the overlay items of a step. Also contains a small
 *  XML reader that reports to an XmlHandler.
 */
public final class XmlReader {
    /**
     * All seven values are public and mutable; the no-argument constructor leaves them at zero.
     */
    public int startX;
    public int startY;
    public int cellWidth;
    public int cellHeight;
    public int spacingX;
    public int spacingY;
    public int wrapWidth;

    /**
     *  Creates the default margins.
     *
     *@param  marker  unused
     */
    protected XmlReader(final byte marker) {
        // Defaults: start 20/20, cells 60 by 60, spacing 10/10, wrap width 80.
        startX = 20;
        startY = 20;
        cellWidth = 60;
        cellHeight = 60;
        spacingX = 10;
        spacingY = 10;
        wrapWidth = 80;
    }

    /**
     *  Creates margins that are all zero.
     */
    public XmlReader()
    {
    }

    // states supported for the machine
    private static final int UNKNOWN		= 15;
    /**
     * Only equality between these codes matters. UNKNOWN is also what popState returns on an empty
     * stack.
     */
    private static final int PCDATA			= 1;
    private static final int ENTITY			= 2;
    private static final int GENERIC_ID		= 5;
    private static final int COMMENT		= 13;
    private static final int START_TAG		= 3;
    private static final int WHITE_SPACE1	= 9;
    private static final int WHITE_SPACE2	= 8;
    private static final int ATTRIBUTE_ID	= 6;
    private static final int ATTRIBUTE_VALUE1= 10;
    private static final int ATTRIBUTE_VALUE2= 7;
    private static final int EMPTY_TAG		= 12;
    private static final int END_TAG		= 4;
    private static final int DECLARATION	= 14;
    private static final int CDATA			= 16;
    private static final int DONE			= 11;
    private static final int DECLARATION_END	= 17;


    /**
     * An empty stack yields UNKNOWN, so leaving the outermost context goes back to skipping text
     * outside any element.
     */
    private static int popState(final Stack states) {
        if ( !states.empty() ) {
            return ((Integer) states.pop()).intValue();
        } else {
            return UNKNOWN;
        }
    }


    private static void fail( final String errmsg, final int nLine, final int nCol )
            throws XmlException {
        throw new XmlException( errmsg + " near line " + String.valueOf( nLine ) + ", column " + String.valueOf( nCol ) );
    }

    /**
     *  Reads XML from the source and reports document, element and
     *  character events to the handler.
     *
     *@param  handle                      Event Handler for the XML tags we
     *      find
     *@param  source                      Reader to manage
     *@exception  SeifeException          If a problem occurs during the
     *      parsing
     *@exception  IOException             General access problem
     */
    public final static void parse( final XmlHandler handle,
            final Reader source )
                    throws SeifeException, IOException {
        // Each push is the state to resume once the construct just entered is finished.
        final Stack stateStack = new Stack();

        String tagName = null;
        String attributeName = null;
        // Shared in turn by content, tag names, attribute names and attribute values, and cleared
        // at each hand-off; entity names go to their own buffer so they do not mix into the text
        // being gathered.
        StringBuilder text = new StringBuilder();
        StringBuilder entity = new StringBuilder();
        Hashtable attributes = null;
        int inputBuffer;
        // Set right after a CR, so a following LF can be dropped.
        boolean CR = false;
        int state = UNKNOWN;
        // Depth of open elements. Self-closing tags never change it.
        int nestingCount = 0;
        // Line counts from 1. Column is reset to 0 at a break, so the first character of a line is
        // column 1.
        int line = 1;
        int column = 0;
        int quoteCharacter = '\"';

        final Charset cs                = Charset.defaultCharset();
        final CharsetDecoder decoder    = cs.newDecoder();

        // Sent before the first read, even when the input is empty; empty input then fails at the
        // end with "end tag is missing".
        handle.startDocument();

        while ( ( inputBuffer = source.read() ) != -1 ) {
            // a CR LF pair counts as a single line break
            if ( inputBuffer == '\n' && CR ) {
                CR = false;
                continue;
            }

            // Only an LF directly after a CR is merged with it.
            CR = false;

            if ( inputBuffer == '\n' ) {
                line += 1;
                column = 0;
            } else if ( inputBuffer == '\r' ) {
                CR = true;
                // A CR is stored as LF. So "a\r\nb" becomes "a\nb" and counts one line.
                inputBuffer = '\n';
                line += 1;
                column = 0;
            } else {
                column += 1;
            }

            // After the root's end tag, endDocument fires on the next character read and the rest
            // of the input is left unread. If nothing follows, the check after the loop sends it.
            if ( state == DONE ) {
                handle.endDocument();

                return;
            } else if ( state == PCDATA ) {
                if ( inputBuffer == '<' ) {
                    // PCDATA is saved so that, after the tag, parsing returns to element content.
                    stateStack.push( new Integer( state ) );
                    state = GENERIC_ID;

                    // Text before a tag is flushed first, so the handler gets content and element
                    // events in document order.
                    if ( text.length() > 0 ) {
                        handle.characters( text.toString() );
                        text.setLength( 0 );
                    }
                } else if ( inputBuffer == '&' ) {
                    // The decoded entity is appended to text of the state it returns to, so
                    // "a&amp;b" yields the text "a&b".
                    stateStack.push( new Integer( state ) );
                    state = ENTITY;
                    entity.setLength( 0 );
                } else {
                    text.append( ( char )inputBuffer );
                }
            } else if ( state == END_TAG ) {
                // The name is everything between "</" and ">", spaces included.
                if ( inputBuffer == '>' ) {
                    state = popState( stateStack );
                    tagName = text.toString();
                    text.setLength( 0 );
                    nestingCount -= 1;

                    // Closing the root overrides the popped state.
                    if ( nestingCount == 0 ) {
                        state = DONE;
                    }

                    handle.endElement( tagName );
                } else {
                    text.append( ( char )inputBuffer );
                }
            } else if ( state == CDATA ) {
                // The section ends at the first "]]>". For "<![CDATA[x]]>" the buffer holds "x]]"
                // at '>', and characters("x") is sent separately from the text flushed before the
                // '<'.
                if ( inputBuffer == '>' && text.toString().endsWith( "]]" ) ) {
                    text.setLength( text.length() - 2 );

                    handle.characters( text.toString() );
                    text.setLength( 0 );
                    state = popState( stateStack );
                } else {
                    text.append( ( char )inputBuffer );
                }
            } else if ( state == COMMENT ) {
                // The buffer starts with "!-" and the comment is dropped at the first "-->". For
                // "<!-- c -->" it holds "!- c --" at '>'.
                if ( inputBuffer == '>' && text.toString().endsWith( "--" ) ) {
                    text.setLength( 0 );
                    state = popState( stateStack );
                } else {
                    text.append( ( char )inputBuffer );
                }
            } else if ( state == UNKNOWN ) {
                // PCDATA is saved so that, once the first tag is read, the characters after it
                // count as element content.
                if ( inputBuffer == '<' ) {
                    stateStack.push( new Integer( PCDATA ) );
                    state = GENERIC_ID;
                }

                // anything else outside an element is skipped
            } else if ( state == DECLARATION ) {
                if ( inputBuffer == '>' ) {
                    // A declaration or DOCTYPE in the prolog finds PCDATA or nothing on the
                    // stack. Both lead back to UNKNOWN, so text between prolog items keeps
                    // being skipped. A declaration without attributes leaves its name in text.
                    text.setLength( 0 );
                    if ( ( state = popState( stateStack ) ) == PCDATA && nestingCount == 0 ) {
                        state = UNKNOWN;
                    }
                } else if ( Character.isWhitespace( ( char )inputBuffer ) ) {
                    // For "<?xml version='1.0'?>" the name becomes "xml". Its attributes are then
                    // read like a tag's and end in DECLARATION_END at the '?'.
                    tagName = text.toString();
                    text.setLength( 0 );
                    attributes = new Hashtable();
                    state = WHITE_SPACE2;
                } else {
                    text.append( ( char )inputBuffer );
                }
            } else if ( state == GENERIC_ID ) {
                // The character after '<' picks the construct. For start and end tags, the
                // state saved before '<' is pushed again so they return to it. A '?'
                // declaration pushes it only inside the root.
                state = popState( stateStack );

                if ( inputBuffer == '/' ) {
                    stateStack.push( new Integer( state ) );
                    state = END_TAG;
                } else if ( inputBuffer == '?' ) {
                    if ( nestingCount > 0 ) {
                        stateStack.push( new Integer( state ) );
                    }
                    state = DECLARATION;
                } else {
                    stateStack.push( new Integer( state ) );

                    state = START_TAG;
                    tagName = null;
                    attributes = new Hashtable();
                    // The first character of the name. The buffer is empty here because content
                    // was flushed at the '<'.
                    text.append( ( char )inputBuffer );
                }
            } else if ( state == ENTITY ) {
                if ( inputBuffer == ';' ) {
                    // Returns to PCDATA or ATTRIBUTE_VALUE2. Both build their result in text, so
                    // the decoded character lands in the content or the attribute value.
                    state = popState( stateStack );
                    final String entityStr = entity.toString();
                    entity.setLength( 0 );

                    // Only the five predefined entities and numeric references are known:
                    // "&#65;" and "&#x41;" both give 'A'. Any other name fails.
                    if ( entityStr.equals( "lt" ) ) {
                        text.append( '<' );
                    } else if ( entityStr.equals( "gt" ) ) {
                        text.append( '>' );
                    } else if ( entityStr.equals( "amp" ) ) {
                        text.append( '&' );
                    } else if ( entityStr.equals( "quot" ) ) {
                        text.append( '"' );
                    } else if ( entityStr.equals( "apos" ) ) {
                        text.append( '\'' );
                    } else if ( entityStr.startsWith( "#" ) ) {
                        // NumberFormatException from parseInt and the IllegalArgumentException
                        // from appendCodePoint for an invalid code point are both caught below,
                        // e.g. "&#xZZ;" or "&#-1;".
                        try {
                            int ch = 0;

                            if ( entityStr.startsWith( "#x" ) ) {
                                ch = Integer.parseInt( entityStr.substring( 2 ), 16 );
                            } else {
                                ch = Integer.parseInt( entityStr.substring( 1 ) );
                            }

                            text.appendCodePoint( ch );
                        } catch ( final java.lang.IllegalArgumentException nfe ) {
                            fail( "unable to parse (hex)unicode", line, column );
                        }
                    } else {
                        fail( "Unknown entity: &" + entityStr + ";", line, column );
                    }
                } else {
                    // collect the entity name up to ';'
                    entity.append( ( char )inputBuffer );
                }
            } else if ( state == EMPTY_TAG ) {
                // Reached after '/' inside a tag, so the next character must be '>'. Without
                // attributes, as in "<br/>", the name is still in text.
                if ( tagName == null ) {
                    // The name is still in text only when no whitespace came before the '/'.
                    tagName = text.toString();
                }

                if ( inputBuffer != '>' ) {
                    fail( "Expected > for tag: <" + tagName + "/>", line, column );
                }

                // A self-closing element sends start and end at once and leaves the depth
                // unchanged.
                handle.startElement2( tagName, attributes );
                handle.endElement( tagName );

                // A self-closing root, as in "<r/>", ends the document at once.
                if ( nestingCount == 0 ) {
                    handle.endDocument();

                    return;
                }

                // Clears the buffer, attributes and name so the next tag starts fresh.
                text.setLength( 0 );
                attributes = new Hashtable();
                tagName = null;
                state = popState( stateStack );
            } else if ( state == DECLARATION_END ) {
                // end of a <?...?> declaration; the encoding of <?xml ...?> is only checked
                if ( tagName == null ) {
                    // Set when the declaration had no whitespace before the '?'.
                    tagName = text.toString();
                }

                if ( inputBuffer != '>' ) {
                    fail( "Expected > for declaration: <" + tagName + "/>", line, column );
                }

                // Filled while parsing the declaration's attributes. Only the WHITE_SPACE2 path
                // reaches this state, and that path always creates the table.
                final String encoding = ( String ) attributes.get( "encoding" );

                if ( "xml".equals( tagName ) && encoding != null ) {
                    try {
                        // Charset.forName rejects unknown or malformed names. That is only
                        // reported on standard error, and parsing goes on.
                        final CharsetDecoder declared = Charset.forName( encoding ).newDecoder();
                        declared.onMalformedInput( CodingErrorAction.IGNORE );
                        declared.onUnmappableCharacter( CodingErrorAction.IGNORE );
                    } catch ( final IllegalCharsetNameException e ) {
                        System.err.println( "illegal charset: " + encoding );
                    } catch ( final UnsupportedCharsetException e ) {
                        System.err.println( "unsupported charset: " + encoding );
                    }
                }

                text.setLength( 0 );
                tagName = null;
                // The state is on the stack only for a declaration inside the root. In the prolog
                // the stack is empty, so this gives UNKNOWN.
                state = popState( stateStack );
            } else if ( state == START_TAG ) {
                if ( inputBuffer == '>' ) {
                    // Without attributes the name is still in text. After whitespace it
                    // would already have been moved to tagName.
                    if ( tagName == null ) {
                        tagName = text.toString();
                    }

                    text.setLength( 0 );
                    // Counted before the event, so the depth already includes this element when
                    // its end tag arrives.
                    nestingCount += 1;
                    handle.startElement2( tagName, attributes );
                    tagName = null;
                    attributes = new Hashtable();
                    state = popState( stateStack );
                } else if ( inputBuffer == '/' ) {
                    // As in "<br/>", where the name is still in text.
                    state = EMPTY_TAG;
                } else if ( inputBuffer == '-' && text.toString().equals( "!-" ) ) {
                    // For "<!--", the '!' and the first '-' are in text when the second '-'
                    // arrives.
                    state = COMMENT;
                } else if ( inputBuffer == '[' && text.toString().equals( "![CDATA" ) ) {
                    // At the '[' of "<![CDATA[" text holds "![CDATA". It is cleared so the
                    // section text starts empty.
                    state = CDATA;
                    text.setLength( 0 );
                } else if ( inputBuffer == 'E' && text.toString().equals( "!DOCTYP" ) ) {
                    // <!DOCTYPE ... > is swallowed without processing
                    text.setLength( 0 );
                    state = DECLARATION;
                } else if ( Character.isWhitespace( ( char )inputBuffer ) ) {
                    // The attribute table was already made when the tag opened.
                    tagName = text.toString();
                    text.setLength( 0 );
                    state = WHITE_SPACE2;
                } else {
                    text.append( ( char )inputBuffer );
                }
            } else if ( state == ATTRIBUTE_VALUE2 ) {
                // Only the matching quote ends the value, so 'x"y' keeps its double quote.
                if ( inputBuffer == quoteCharacter ) {
                    // attribute parsing...
                    final String attributeValue = text.toString();
                    text.setLength( 0 );
                    // A repeated attribute name replaces the earlier value.
                    attributes.put( attributeName, attributeValue );
                    state = WHITE_SPACE2;
                } else if ( "\r\n\t".indexOf( inputBuffer ) >= 0 ) {
                    // spec compliance
                    text.append( ' ' );
                } else if ( inputBuffer == '&' ) {
                    // Entities inside attribute values are decoded into the value.
                    stateStack.push( new Integer( state ) );
                    state = ENTITY;
                    entity.setLength( 0 );
                } else {
                    text.append( ( char )inputBuffer );
                }
            } else if ( state == ATTRIBUTE_VALUE1 ) {
                if ( inputBuffer == '\"' || inputBuffer == '\'' ) {
                    quoteCharacter = inputBuffer;
                    state = ATTRIBUTE_VALUE2;
                } else {
                    // do nothing
                    if ( !Character.isWhitespace( ( char )inputBuffer ) ) {
                        // Anything other than a quote or whitespace after '=' fails, e.g. an
                        // unquoted value as in a=1.
                        fail( "Error in attribute processing", line, column );
                    }
                }
            } else if ( state == ATTRIBUTE_ID ) {
                if ( Character.isWhitespace( ( char )inputBuffer ) ) {
                    // Allows spaces between a name and its '=', as in a = 'x'.
                    attributeName = text.toString();
                    text.setLength( 0 );
                    state = WHITE_SPACE1;
                } else if ( inputBuffer == '=' ) {
                    attributeName = text.toString();
                    text.setLength( 0 );
                    state = ATTRIBUTE_VALUE1;
                } else {
                    text.append( ( char )inputBuffer );
                }
            } else if ( state == WHITE_SPACE1 ) {
                // between name and '=' of attribute
                if ( inputBuffer == '=' ) {
                    state = ATTRIBUTE_VALUE1;
                } else if ( !Character.isWhitespace( ( char )inputBuffer ) ) {
                    fail( "Error in attribute processing.", line, column );
                }
            } else if ( state == WHITE_SPACE2 ) {
                // between tag name or attribute and the next attribute
                if ( inputBuffer == '>' ) {
                    // Same result as '>' right after the name in START_TAG: the element opens and
                    // the depth grows by one.
                    state = popState( stateStack );
                    handle.startElement2( tagName, attributes );
                    nestingCount += 1;
                    tagName = null;
                    attributes = new Hashtable();
                } else if ( inputBuffer == '/' ) {
                    state = EMPTY_TAG;
                } else if ( inputBuffer == '?' ) {
                    // Closes a <?...?> declaration. Its '>' is checked in DECLARATION_END.
                    state = DECLARATION_END;
                } else if ( Character.isWhitespace( ( char )inputBuffer ) ) {
                    continue;
                } else {
                    // Any other character starts the next attribute name.
                    state = ATTRIBUTE_ID;
                    text.append( ( char )inputBuffer );
                }
            }
        }

        // DONE here means the root closed at the very last character. Any other state, e.g. after
        // "<a>x", means an unclosed element.
        if ( state == DONE ) {
            handle.endDocument();
        } else {
            fail( "end tag is missing", line, column );
        }
    }
}
