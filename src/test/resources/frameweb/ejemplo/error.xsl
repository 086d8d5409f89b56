<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- Error page of the example servlet (URL_ERROR): the title and message of the error -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="ISO-8859-1"/>
  <xsl:param name="module"/>
  <xsl:param name="action"/>
  <xsl:template match="/">
    <html>
      <head><title><xsl:value-of select="XMLROOT/XMLERROR/@TITLE"/></title></head>
      <body>
        <h1 class="error"><xsl:value-of select="XMLROOT/XMLERROR/@TITLE"/></h1>
        <p class="mensaje"><xsl:value-of select="XMLROOT/XMLERROR/@MESSAGE"/></p>
        <p class="accion"><xsl:value-of select="$module"/>.<xsl:value-of select="$action"/></p>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
